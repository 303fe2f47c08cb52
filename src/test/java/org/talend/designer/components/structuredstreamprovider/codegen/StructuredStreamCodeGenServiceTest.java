/*
 * Checks that the structured-streaming generator wraps each piece of component code in the
 * streaming component header and footer, inside the job's header and footer. It also checks that
 * validProcess gives the answer of the registered streaming process service. Stub emitters print
 * short markers, so the whole generated job reads as one short string.
 */
package org.talend.designer.components.structuredstreamprovider.codegen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.talend.core.GlobalServiceRegister;
import org.talend.core.service.IStormProcessService;
import org.talend.designer.bigdata.BigDataTestModel;
import org.talend.designer.codegen.IStructuredStreamCodeGeneratorService;
import org.talend.designer.codegen.config.EInternalTemplate;
import org.talend.designer.codegen.model.CodeGeneratorEmittersPoolFactory;
import org.talend.designer.core.ui.editor.process.Process;
import org.talend.hadoop.distribution.DistributionFactory;
import org.talend.hadoop.distribution.component.StructuredStreamComponent;

import studio.host.Studio;

/** The structured-streaming code generator service from 021's plugin.xml. */
public class StructuredStreamCodeGenServiceTest {

    @Test
    public void generatesWrappedComponentCodeAndAsksTheStreamingService() throws Exception {
        Studio.start();
        IStructuredStreamCodeGeneratorService service = GlobalServiceRegister.getDefault()
                .getService(IStructuredStreamCodeGeneratorService.class);
        // A fake Spark 3.5 distribution matching the job's tSparkConfiguration values.
        DistributionFactory.register(new StructuredStreamComponent() {
            public String getDistribution() {
                return "SPARK";
            }

            public String getVersion() {
                return "3.5";
            }
        });
        Process job = BigDataTestModel.process("structured");
        BigDataTestModel.node(job, BigDataTestModel.component("tSparkConfiguration", "SPARKSTREAMING"), "DISTRIBUTION", "SPARK",
                "SPARK_VERSION", "3.5");
        BigDataTestModel.node(job, BigDataTestModel.component("tRateInput", "SPARKSTREAMING"));
        CodeGeneratorEmittersPoolFactory.clear();
        CodeGeneratorEmittersPoolFactory.register(EInternalTemplate.STRUCTURED_STREAM_HEADER.name(), a -> "<H>");
        CodeGeneratorEmittersPoolFactory.register(EInternalTemplate.STRUCTURED_STREAM_FOOTER.name(), a -> "<F>");
        CodeGeneratorEmittersPoolFactory.register(EInternalTemplate.STREAMING_COMPONENT_HEADER.name(), a -> "[");
        CodeGeneratorEmittersPoolFactory.register(EInternalTemplate.STREAMING_COMPONENT_FOOTER.name(), a -> "]");
        // Emitter keys are the component name plus a suffix. tRateInput's code prints "rate" and
        // its job footer prints "start", and each is wrapped in "[" and "]", so the expected text
        // is "<H>[rate][start]<F>".
        CodeGeneratorEmittersPoolFactory.register("tRateInput_structuredstreamcode", a -> "rate");
        CodeGeneratorEmittersPoolFactory.register("tRateInput_structuredstreamjobfooter", a -> "start");
        CodeGeneratorEmittersPoolFactory.setInitialized(true);

        // Line separators are removed so the expected string is the same on every platform.
        String code = service.createCodeGenerator(job, false, false).generateProcessCode().replace(System.lineSeparator(), "");
        // Cleared before the assertion, so a failing check still leaves the factory empty.
        DistributionFactory.clear();
        assertEquals("<H>[rate][start]<F>", code);

        // Only the streaming service is there: its answer counts.
        IStormProcessService storm = item -> true;
        // This stub accepts every item; the finally block removes it from the registry's service
        // list.
        GlobalServiceRegister.getDefault().registerService(storm);
        try {
            assertTrue(service.validProcess(job));
        } finally {
            GlobalServiceRegister.getDefault().getServices().remove(storm);
        }
    }
}
