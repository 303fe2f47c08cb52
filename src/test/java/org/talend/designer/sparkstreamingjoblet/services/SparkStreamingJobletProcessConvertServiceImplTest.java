/*
 * Checks the converter between standard and streaming joblets, taken from the host's loaded
 * process converters. When the target name is already taken, each direction should open a "Rename"
 * dialog asking for a valid name of the target kind. The helpers close that dialog from a timer
 * and collect its prompt, and cancelling makes the conversion return null. Converting a new
 * standard joblet to streaming and back should keep the source's three nodes, set the chosen
 * framework and save both new items. getProcessFromItem should give a streaming graph process for
 * the streaming item and null for the standard one.
 */
package org.talend.designer.sparkstreamingjoblet.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.designer.joblet.JobletTestSupport;
import org.talend.designer.sparkstreamingjoblet.StreamingJobletTestSupport;
import org.talend.designer.sparkstreamingjoblet.gefModels.SparkStreamingJobletGEFProcess;
import org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.SparkStreamingJobletProcessItem;

class SparkStreamingJobletProcessConvertServiceImplTest {

    /**
     * Schedules a check 300 ms ahead, then runs the conversion on this thread. The conversion
     * should open the modal Rename dialog, whose event loop runs the timer; the timer records the
     * prompt and closes the dialog, and the call returns as cancelled. If no shell titled "Rename"
     * is open when the timer fires, nothing is closed.
     */
    private static Object cancellingRename(Callable<Object> conversion, List<String> messages) throws Exception {
        Display display = Display.getDefault();
        display.timerExec(300, () -> {
            for (Shell shell : display.getShells()) {
                if ("Rename".equals(shell.getText())) {
                    collect(shell, messages);
                    shell.close();
                }
            }
        });
        return conversion.call();
    }

    /**
     * Depth-first walk that adds every label text starting with "Input a valid" and searches
     * nested composites. Prompts are therefore collected in control-tree order.
     */
    private static void collect(Composite parent, List<String> messages) {
        for (Control c : parent.getChildren()) {
            if (c instanceof Label && ((Label) c).getText().startsWith("Input a valid")) {
                messages.add(((Label) c).getText());
            } else if (c instanceof Composite) {
                collect((Composite) c, messages);
            }
        }
    }

    @Test
    void takenNameAsksForAnotherOneBothWaysAndStreamingItemsBuildTheirProcess() throws Exception {
        SparkStreamingJobletProcessConvertServiceImpl converter = StreamingJobletTestSupport
                .extension("studio.host.processConverter", SparkStreamingJobletProcessConvertServiceImpl.class);
        JobletProcessItem standard = JobletTestSupport.joblet("J_sconv", "sconvStd");
        SparkStreamingJobletProcessItem streaming = StreamingJobletTestSupport.streamingJoblet("SS_conv", "sconvStream",
                "Spark Streaming");
        List<String> messages = new ArrayList<>();

        // "sconvStream" is the label of the streaming joblet built above, so converting the
        // standard joblet under that name collides and brings up the rename dialog.
        assertNull(cancellingRename(() -> converter.convertToProcessStreaming(standard, null, "sconvStream",
                "Big Data Streaming", "Spark Streaming"), messages));
        // Likewise "sconvStd" is the standard joblet's label, so the reverse direction collides
        // too.
        assertNull(cancellingRename(() -> converter.convertToProcess(streaming, null, "sconvStd", "Standard"), messages));

        // Both prompts share one list, in call order: the streaming prompt first, then the
        // standard one.
        assertEquals(List.of("Input a valid Spark Streaming Joblet name:", "Input a valid Standard Joblet name:"), messages);
        assertInstanceOf(SparkStreamingJobletGEFProcess.class, converter.getProcessFromItem(streaming, false));
        assertNull(converter.getProcessFromItem(standard, false));
    }

    @Test
    void eachWayCreatesTheItemWithTheSourcesNodes() throws Exception {
        SparkStreamingJobletProcessConvertServiceImpl converter = StreamingJobletTestSupport
                .extension("studio.host.processConverter", SparkStreamingJobletProcessConvertServiceImpl.class);
        // The target names used below match no label built in this class, so no rename dialog is
        // expected in either direction.
        JobletProcessItem standard = JobletTestSupport.created("J_sways", "swaysStd");

        SparkStreamingJobletProcessItem streaming = (SparkStreamingJobletProcessItem) converter.convertToProcessStreaming(
                standard, null, "swaysStream", "Big Data Streaming", "Spark Streaming");
        // The list is compared exactly, so the order tMap_1, INPUT_1, OUTPUT_1 must hold after
        // each conversion.
        assertEquals(List.of("tMap_1", "INPUT_1", "OUTPUT_1"), JobletTestSupport.nodeNames(streaming));
        assertEquals("Spark Streaming", streaming.getProperty().getAdditionalProperties().get("FRAMEWORK"));
        JobletProcessItem back = (JobletProcessItem) converter.convertToProcess(streaming, null, "swaysStd2", "Standard");
        assertEquals(List.of("tMap_1", "INPUT_1", "OUTPUT_1"), JobletTestSupport.nodeNames(back));
        // Both converted items must have gone through the repository factory's save.
        assertTrue(ProxyRepositoryFactory.getInstance().getSavedItems().containsAll(List.of(streaming, back)));
    }
}
