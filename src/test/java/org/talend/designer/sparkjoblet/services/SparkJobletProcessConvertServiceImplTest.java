/*
 * Tests the converter between standard and Spark joblets, taken from the host's
 * studio.host.processConverter extensions. Converting into a name that is already taken opens a
 * Rename dialog; a timer reads its prompt and closes it, and the conversion then returns null.
 * Other tests build the graphic process of a Spark joblet and convert a saved joblet both ways,
 * checking that its nodes carry over.
 */
package org.talend.designer.sparkjoblet.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.designer.core.convert.ProcessConverterType;
import org.talend.designer.joblet.JobletTestSupport;
import org.talend.designer.sparkjoblet.SparkJobletTestSupport;
import org.talend.designer.sparkjoblet.gefModels.SparkJobletGEFProcess;
import org.talend.designer.sparkjoblet.model.sparkJobletProperties.SparkJobletProcessItem;

class SparkJobletProcessConvertServiceImplTest {

    private static SparkJobletProcessConvertServiceImpl converter() {
        return SparkJobletTestSupport.extension("studio.host.processConverter", SparkJobletProcessConvertServiceImpl.class);
    }

    /** Runs the conversion; the rename dialog it opens is read and cancelled. */
    private static Object convertCancellingRename(java.util.concurrent.Callable<Object> conversion, List<String> messages)
            throws Exception {
        Display display = Display.getDefault();
        // The timer fires 300 ms later, once the conversion has opened its dialog, and reads and
        // closes any shell titled Rename at that moment.
        display.timerExec(300, () -> {
            for (Shell shell : display.getShells()) {
                if ("Rename".equals(shell.getText())) {
                    collectLabels(shell, messages);
                    shell.close();
                }
            }
        });
        // The conversion waits in the dialog, whose event loop lets the timer above run.
        return conversion.call();
    }

    /**
     * Walks the widget tree recursively and keeps only the labels whose text starts with "Input a
     * valid".
     */
    private static void collectLabels(org.eclipse.swt.widgets.Composite parent, List<String> messages) {
        for (org.eclipse.swt.widgets.Control c : parent.getChildren()) {
            if (c instanceof Label && ((Label) c).getText().startsWith("Input a valid")) {
                messages.add(((Label) c).getText());
            } else if (c instanceof org.eclipse.swt.widgets.Composite) {
                collectLabels((org.eclipse.swt.widgets.Composite) c, messages);
            }
        }
    }

    @Test
    void takenNameAsksForAnotherOneBothWays() throws Exception {
        SparkJobletProcessConvertServiceImpl converter = converter();
        JobletProcessItem standard = JobletTestSupport.joblet("J_conv", "convStd");
        SparkJobletProcessItem spark = SparkJobletTestSupport.sparkJoblet("SJ_conv", "convSpark");
        List<String> messages = new ArrayList<>();

        // The names are crossed: the standard joblet is converted to convSpark, which the Spark
        // joblet already uses, and the Spark joblet to convStd. Cancelling the rename yields null
        // each way.
        assertNull(convertCancellingRename(() -> converter.convertToProcessBatch(standard, null, "convSpark", "Big Data Batch",
                "Spark"), messages));
        assertNull(convertCancellingRename(() -> converter.convertToProcess(spark, null, "convStd", "Standard"), messages));

        // Each prompt names the target kind, Spark then Standard, in the order the conversions
        // ran.
        assertEquals(List.of("Input a valid Spark Joblet name:", "Input a valid Standard Joblet name:"), messages);
        // After two cancelled conversions, no item is reported as created.
        assertTrue(!converter.isNewItemCreated());
    }

    @Test
    void graphicProcessIsBuiltForSparkJobletItemsOnly() throws Exception {
        SparkJobletProcessConvertServiceImpl converter = converter();
        SparkJobletProcessItem spark = SparkJobletTestSupport.sparkJoblet("SJ_build", "buildSpark");

        IProcess process = converter.getProcessFromItem(spark, false);

        assertInstanceOf(SparkJobletGEFProcess.class, process);
        assertEquals("SPARK", ((SparkJobletGEFProcess) process).getComponentsType());
        List<String> names = new ArrayList<>();
        for (INode node : process.getGraphicalNodes()) {
            names.add(node.getUniqueName());
        }
        assertTrue(names.contains("tMap_1"), names.toString());
        // A standard joblet item gives null rather than a process.
        assertNull(converter.getProcessFromItem(JobletTestSupport.joblet("J_build", "buildStd"), false));
        assertEquals(ProcessConverterType.CONVERTER_FOR_SPARK_JOBLET, converter.getConverterType());
    }

    @Test
    void eachWayCreatesTheItemWithTheSourcesNodes() throws Exception {
        SparkJobletProcessConvertServiceImpl converter = converter();
        JobletProcessItem standard = JobletTestSupport.created("J_ways", "waysStd");

        SparkJobletProcessItem spark = (SparkJobletProcessItem) converter.convertToProcessBatch(standard, null, "waysSpark",
                "Big Data Batch", "Spark");
        // The standard joblet's nodes come out in this order, tMap_1, INPUT_1, OUTPUT_1, and the
        // same holds after converting back.
        assertEquals(List.of("tMap_1", "INPUT_1", "OUTPUT_1"), JobletTestSupport.nodeNames(spark));
        // The new item's process carries the Spark framework.
        assertEquals("Spark", spark.getJobletProcess().getFramework());
        // Converting back under the fresh name waysStd2 avoids the taken waysStd, so no rename
        // dialog opens.
        JobletProcessItem back = (JobletProcessItem) converter.convertToProcess(spark, null, "waysStd2", "Standard");
        assertEquals(List.of("tMap_1", "INPUT_1", "OUTPUT_1"), JobletTestSupport.nodeNames(back));
        assertTrue(ProxyRepositoryFactory.getInstance().getSavedItems().containsAll(List.of(spark, back)));
        // After conversions that succeeded, the converter reports that a new item was created.
        assertTrue(converter.isNewItemCreated());
    }
}
