/*
 * Checks the graph processes that the two streaming joblet process providers build from a saved
 * streaming joblet's property. The Spark Streaming provider's process should report the
 * SPARKSTREAMING component type and give its INPUT_1 node the joblet input/output component. It
 * should also list the same nodes for generation as it shows, and create a streaming data process.
 * The structured stream provider's process should create a structured stream data process. The
 * names helper reduces node lists to unique names so the lists can be compared.
 */
package org.talend.designer.sparkstreamingjoblet.gefModels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.talend.core.model.process.INode;
import org.talend.designer.sparkstreamingjoblet.StreamingJobletTestSupport;
import org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.SparkStreamingJobletProcessItem;
import org.talend.designer.sparkstreamingjoblet.services.SparkStreamingJobletProcessProvider;
import org.talend.designer.sparkstreamingjoblet.services.StructuredStreamJobletProcessProvider;
import org.talend.repository.spark.editor.SparkStreamingDataProcess;
import org.talend.repository.spark.editor.StructuredStreamDataProcess;

class SparkStreamingJobletGEFProcessTest {

    /**
     * Keeps input order and any repeated names, so a duplicated node would show up in the
     * comparison.
     */
    private static List<String> names(List<? extends INode> nodes) {
        List<String> names = new ArrayList<>();
        for (INode node : nodes) {
            names.add(node.getUniqueName());
        }
        return names;
    }

    @Test
    void generationGraphIsBuiltFromTheJobletNodes() throws Exception {
        SparkStreamingJobletProcessItem item = StreamingJobletTestSupport.streamingJoblet("SS_gen", "genStream",
                "Spark Streaming");
        SparkStreamingJobletGEFProcess process = (SparkStreamingJobletGEFProcess) StreamingJobletTestSupport
                .extension("studio.host.processProvider", SparkStreamingJobletProcessProvider.class)
                .buildJobletProcessFromProperty(item.getProperty(), false, true);
        assertEquals("SPARKSTREAMING", process.getComponentsType());
        assertInstanceOf(SparkStreamingJobletInputOutputComponent.class, process.getGraphicalNodes().stream()
                .filter(n -> n.getUniqueName().equals("INPUT_1")).findFirst().get().getComponent());

        List<? extends INode> generating = process.getGeneratingNodes();

        assertInstanceOf(SparkStreamingDataProcess.class, process.getOrCreateDataProcess());
        // Both name lists are sorted, so only the names and how often each appears must match, not
        // the order they are listed in.
        assertEquals(names(process.getGraphicalNodes()).stream().sorted().toList(), names(generating).stream().sorted().toList());

        StructuredStreamJobletGEFProcess structured = (StructuredStreamJobletGEFProcess) StreamingJobletTestSupport
                .extension("studio.host.processProvider", StructuredStreamJobletProcessProvider.class)
                .buildJobletProcessFromProperty(item.getProperty(), false, true);
        assertInstanceOf(StructuredStreamDataProcess.class, structured.getOrCreateDataProcess());
    }
}
