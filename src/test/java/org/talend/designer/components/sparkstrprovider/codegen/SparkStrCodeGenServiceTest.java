/*
 * Checks that the Spark Streaming generator picks checkpoint templates only when the job asks for
 * checkpointing and its Spark version's distribution supports it. It also checks that validProcess
 * accepts the "Spark Streaming" framework and refuses "Storm". The emitter pool is cleared and
 * refilled with stubs that print their template name in angle brackets, so the generated text
 * shows which templates were chosen. Two fake distributions, "3.5" with checkpointing and "2.4"
 * without, are registered and cleared again in a finally block.
 */
package org.talend.designer.components.sparkstrprovider.codegen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.talend.core.GlobalServiceRegister;
import org.talend.core.model.process.EConnectionType;
import org.talend.designer.bigdata.BigDataTestModel;
import org.talend.designer.codegen.ISparkStreamingCodeGeneratorService;
import org.talend.designer.codegen.config.EInternalTemplate;
import org.talend.designer.codegen.model.CodeGeneratorEmittersPoolFactory;
import org.talend.designer.core.ui.editor.connections.Connection;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.process.Process;
import org.talend.hadoop.distribution.DistributionFactory;
import org.talend.hadoop.distribution.component.SparkStreamingComponent;
import org.talend.repository.streaming.stormProperties.impl.StormPropertiesFactoryImpl;

import studio.host.Studio;

/** The Spark Streaming code generator service from 020's plugin.xml: valid items, and the checkpoint templates. */
public class SparkStrCodeGenServiceTest {

    /**
     * Builds a job with a streaming-properties item, a FRAMEWORK property, and a
     * tSparkConfiguration node carrying DISTRIBUTION, SPARK_VERSION and USE_CHECKPOINT. It adds a
     * tKafkaInput node feeding a tLogRow node over a main flow named row1.
     */
    private static Process streamingJob(String framework, boolean useCheckpoint, String version) {
        Process job = BigDataTestModel.process("stream");
        job.getProperty().setItem(StormPropertiesFactoryImpl.eINSTANCE.createStormProcessItem());
        job.getProperty().getAdditionalProperties().put("FRAMEWORK", framework);
        BigDataTestModel.node(job, BigDataTestModel.component("tSparkConfiguration", "SPARKSTREAMING"), "DISTRIBUTION", "SPARK",
                "SPARK_VERSION", version, "USE_CHECKPOINT", useCheckpoint);
        Node in = BigDataTestModel.node(job, BigDataTestModel.component("tKafkaInput", "SPARKSTREAMING"));
        Node log = BigDataTestModel.node(job, BigDataTestModel.component("tLogRow", "SPARKSTREAMING"));
        new Connection(in, log, EConnectionType.FLOW_MAIN, "FLOW", in.getUniqueName(), "row1", false);
        return job;
    }

    /**
     * Overrides only distribution name, version and checkpoint support; the job's SPARK_VERSION
     * decides which registered one applies, as the two generation runs show.
     */
    private static SparkStreamingComponent distribution(String version, boolean checkpointing) {
        return new SparkStreamingComponent() {
            public String getDistribution() {
                return "SPARK";
            }

            public String getVersion() {
                return version;
            }

            public boolean doSupportCheckpointing() {
                return checkpointing;
            }
        };
    }

    @Test
    public void checkpointTemplatesOnlyWhenAskedAndSupported() throws Exception {
        Studio.start();
        ISparkStreamingCodeGeneratorService service = GlobalServiceRegister.getDefault().getService(ISparkStreamingCodeGeneratorService.class);
        DistributionFactory.register(distribution("3.5", true));
        DistributionFactory.register(distribution("2.4", false));
        // The pool is cleared so only the stubs below exist, then marked initialized once they are
        // registered.
        CodeGeneratorEmittersPoolFactory.clear();
        for (EInternalTemplate t : new EInternalTemplate[] { EInternalTemplate.SPARKSTREAMING_SUBPROCESS_HEADER,
                EInternalTemplate.SPARKSTREAMING_CHECKPOINT_SUBPROCESS_HEADER, EInternalTemplate.SPARKSTREAMING_POST_PROCESSING_HEADER }) {
            CodeGeneratorEmittersPoolFactory.register(t.name(), a -> "<" + t.name() + ">");
        }
        // This key is the component name plus "_sparkstreamingpostprocessing", so tKafkaInput's
        // post-processing code prints "post".
        CodeGeneratorEmittersPoolFactory.register("tKafkaInput_sparkstreamingpostprocessing", a -> "post");
        CodeGeneratorEmittersPoolFactory.setInitialized(true);
        try {
            String checkpoint = service.createCodeGenerator(streamingJob("Spark Streaming", true, "3.5"), false, false).generateProcessCode();
            // Traced output: post-processing header, checkpoint subprocess header, post-processing
            // header again, "post" and a line separator, then a last checkpoint subprocess header.
            assertEquals("<SPARKSTREAMING_POST_PROCESSING_HEADER><SPARKSTREAMING_CHECKPOINT_SUBPROCESS_HEADER>"
                    + "<SPARKSTREAMING_POST_PROCESSING_HEADER>post" + System.lineSeparator()
                    + "<SPARKSTREAMING_CHECKPOINT_SUBPROCESS_HEADER>", checkpoint);
            // Checkpointing is requested, but version 2.4 does not support it, so only the plain
            // subprocess header may appear.
            String unsupported = service.createCodeGenerator(streamingJob("Spark Streaming", true, "2.4"), false, false)
                    .generateProcessCode();
            assertTrue(unsupported.contains("<SPARKSTREAMING_SUBPROCESS_HEADER>") && !unsupported.contains("CHECKPOINT"), unsupported);
        } finally {
            // Removes the fake distributions even when an assertion fails.
            DistributionFactory.clear();
        }
        // The two jobs differ only in their FRAMEWORK value.
        assertTrue(service.validProcess(streamingJob("Spark Streaming", false, "3.5")));
        assertFalse(service.validProcess(streamingJob("Storm", false, "3.5")));
    }
}
