/*
 * Tests the Spark batch code generator service that the studio host registers, plus the sibling
 * streaming services and the Spark trigger jet file provider. Code-generation tests replace the
 * templates with lambdas in the static CodeGeneratorEmittersPoolFactory, keyed by template name.
 * Each lambda prints the parts of its argument that matter, so the generated string shows the
 * order in which the generator called each template and what it passed. Tests that touch the
 * shared pool or the GlobalServiceRegister clear or restore it themselves, so state from one test
 * does not leak into the next.
 */
package org.talend.designer.components.sparkprovider.codegen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.talend.core.GlobalServiceRegister;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.INode;
import org.talend.core.model.properties.Item;
import org.talend.core.model.temp.ECodePart;
import org.talend.core.ui.ITestContainerCoreService;
import org.talend.designer.bigdata.BigDataTestModel;
import org.talend.designer.codegen.ISparkCodeGeneratorService;
import org.talend.designer.codegen.additionaljet.AbstractJetFileProvider;
import org.talend.designer.codegen.config.EInternalTemplate;
import org.talend.designer.codegen.model.CodeGeneratorEmittersPoolFactory;
import org.talend.designer.common.BigDataCodeGeneratorArgument;
import org.talend.designer.components.sparkprovider.SparkTriggerJetFileProvider;
import org.talend.designer.components.sparkprovider.codegen.util.ml.impl.SparkMLUtilImpl;
import org.talend.designer.components.sparkstrprovider.codegen.SparkStrCodeGenService;
import org.talend.designer.components.structuredstreamprovider.codegen.StructuredStreamCodeGenService;
import org.talend.designer.core.ui.editor.connections.Connection;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.process.Process;
import org.talend.designer.mapreduce.mapRedProperties.impl.MapRedPropertiesFactoryImpl;

import studio.host.Studio;

/** The Spark batch code generator service, as the studio loads it from the plug-in's plugin.xml. */
public class SparkCodeGeneratorServiceTest {

    /**
     * Starts the studio host before the lookup, so the registry holds the services that the
     * plug-ins contribute.
     */
    static ISparkCodeGeneratorService service() {
        Studio.start();
        return GlobalServiceRegister.getDefault().getService(ISparkCodeGeneratorService.class);
    }

    /**
     * Builds a job whose item is a MapReduce process item and whose FRAMEWORK additional property
     * is the given value. The validity test shows that "Spark" is accepted by this value alone and
     * "MapReduce" is not.
     */
    static Process sparkJob(String framework) {
        Process process = BigDataTestModel.process("job");
        Item item = MapRedPropertiesFactoryImpl.eINSTANCE.createMapReduceProcessItem();
        process.getProperty().setItem(item);
        process.getProperty().getAdditionalProperties().put("FRAMEWORK", framework);
        return process;
    }

    @Test
    public void generatesHeaderSubJobsAndFooterFromTheTemplates() throws Exception {
        Process job = sparkJob("Spark");
        BigDataTestModel.node(job, BigDataTestModel.component("tSparkConfiguration", "SPARK"));
        Node in = BigDataTestModel.node(job, BigDataTestModel.component("tFixedFlowInput", "SPARK"));
        // The tLogRow node carries the ML API parameter set to "true". That is why the footer
        // template sees "true" at argument index 4.
        Node log = BigDataTestModel.node(job, BigDataTestModel.component("tLogRow", "SPARK"), SparkMLUtilImpl.IS_USING_SPARK_ML_API, "true");
        new Connection(in, log, EConnectionType.FLOW_MAIN, "FLOW", in.getUniqueName(), "row1", false);
        // Empties the pool so that only the emitters registered below can produce output.
        CodeGeneratorEmittersPoolFactory.clear();
        // The header prints the map at argument index 2 through a TreeMap, so its keys come out
        // sorted and the expected string does not depend on map order. Each node name maps to the
        // names of its incoming connections, each followed by ";". Only row1 enters tLogRow_1, so
        // it gets "row1;" and the other two nodes get "".
        CodeGeneratorEmittersPoolFactory.register(EInternalTemplate.SPARK_HEADER.name(),
                a -> "<H " + new TreeMap<>((Map<?, ?>) ((Vector<?>) ((BigDataCodeGeneratorArgument) a).getArgument()).get(2)) + ">");
        CodeGeneratorEmittersPoolFactory.register(EInternalTemplate.SPARK_FOOTER.name(),
                a -> "<F ml=" + ((Vector<?>) ((BigDataCodeGeneratorArgument) a).getArgument()).get(4) + ">");
        CodeGeneratorEmittersPoolFactory.register(EInternalTemplate.SPARK_SUBPROCESS_HEADER.name(), a -> "<SH>");
        CodeGeneratorEmittersPoolFactory.register(EInternalTemplate.SPARK_SUBPROCESS_FOOTER.name(), a -> "<SF>");
        CodeGeneratorEmittersPoolFactory.register(EInternalTemplate.SPARK_COMPONENT_SPARKCONFIG_HEADER.name(), a -> "{");
        CodeGeneratorEmittersPoolFactory.register(EInternalTemplate.SPARK_COMPONENT_SPARKCONFIG_FOOTER.name(), a -> "}");
        // Component emitters are keyed by component name plus "_" plus the code part; tLogRow also
        // gets a sparkjobfooter part.
        CodeGeneratorEmittersPoolFactory.register("tFixedFlowInput_sparkcode", a -> "in");
        CodeGeneratorEmittersPoolFactory.register("tLogRow_sparkcode",
                a -> "log " + ((INode) ((BigDataCodeGeneratorArgument) a).getArgument()).getUniqueName());
        CodeGeneratorEmittersPoolFactory.register("tLogRow_sparkjobfooter", a -> "end");
        CodeGeneratorEmittersPoolFactory.setInitialized(true);

        // Line separators are removed so that the newlines the generator adds between templates do
        // not affect the comparison.
        String code = service().createCodeGenerator(job, false, false).generateProcessCode().replace(System.lineSeparator(), "");
        // Expected order: the header, then the configuration's subjob as an empty subprocess
        // header and footer pair. Next comes each flow component's code wrapped in the "{" and "}"
        // config templates, then tLogRow's job-footer part in its own subprocess pair, and last
        // the footer.
        assertEquals("<H {tFixedFlowInput_1=, tLogRow_1=row1;, tSparkConfiguration_1=}>" + "<SH><SF>" + "{in}{log tLogRow_1}<SH>{end}<SF>"
                + "<F ml=true>", code);
        // The ML parameter on tLogRow does not make tFixedFlowInput count as an ML component when
        // checked on its own.
        assertFalse(new SparkMLUtilImpl().isThereAtLeastOneMLComponent(List.of(in)));
    }

    @Test
    public void componentWrapperTemplatesGetTheNodeAndThePart() throws Exception {
        Process job = sparkJob("Spark");
        Node in = BigDataTestModel.node(job, BigDataTestModel.component("tFixedFlowInput", "SPARK"));
        CodeGeneratorEmittersPoolFactory.clear();
        // The wrapper template receives a Vector holding the node at index 0 and the code part at
        // index 1.
        CodeGeneratorEmittersPoolFactory.register(EInternalTemplate.SPARK_COMPONENT_SPARKCONFIG_HEADER.name(), a -> {
            Vector<?> argument = (Vector<?>) ((BigDataCodeGeneratorArgument) a).getArgument();
            return ((INode) argument.get(0)).getUniqueName() + " " + argument.get(1);
        });
        // Calls the generator directly, without the service, and checks that the code part reaches
        // the template as its enum name.
        assertEquals("tFixedFlowInput_1 SPARKJOBFOOTER", new SparkCodeGenerator(job, false, new String[0])
                .generateTypedComponentCode(EInternalTemplate.SPARK_COMPONENT_SPARKCONFIG_HEADER, in, ECodePart.SPARKJOBFOOTER));
    }

    @Test
    public void validProcessAcceptsSparkItemsOrWhatTheTestServiceSays() {
        ISparkCodeGeneratorService service = service();
        // The framework property alone decides here, because no test container service is
        // registered yet.
        assertTrue(service.validProcess(sparkJob("Spark")));
        assertFalse(service.validProcess(sparkJob("MapReduce")));
        // A test container service that reports every item as a plain Spark job.
        ITestContainerCoreService tests = new ITestContainerCoreService() {
            public boolean isSpark(Item item) {
                return true;
            }

            public boolean isSparkStreaming(Item item) {
                return false;
            }

            public boolean isStructuredStream(Item item) {
                return false;
            }
        };
        // Once this service is registered, a MapReduce-framework job is accepted too. The finally
        // block takes it out again so that later lookups see the registry as before.
        GlobalServiceRegister.getDefault().registerService(tests);
        try {
            assertTrue(service.validProcess(sparkJob("MapReduce")));
        } finally {
            GlobalServiceRegister.getDefault().getServices().remove(tests);
        }
    }

    @Test
    public void eachServiceHandsTheStatisticsFlagToItsGenerator() {
        Process job = sparkJob("Spark");
        // The second argument to createCodeGenerator must end up in the statistics field of each
        // of the three generators; the field is read directly from this package.
        assertTrue(((BigDataCodeGenerator) service().createCodeGenerator(job, true, false)).statistics);
        assertTrue(((BigDataCodeGenerator) new SparkStrCodeGenService().createCodeGenerator(job, true, false)).statistics);
        assertTrue(((BigDataCodeGenerator) new StructuredStreamCodeGenService().createCodeGenerator(job, true, false)).statistics);
    }

    @Test
    public void jetProviderListsTheTemplatesOfItsBundle() throws Exception {
        // Looks for the Spark trigger provider among the host's jetFileProvider extensions. get()
        // fails the test if no such provider is registered.
        AbstractJetFileProvider provider = (AbstractJetFileProvider) Studio.start().getExtensions("studio.host.jetFileProvider")
                .stream().filter(p -> p instanceof SparkTriggerJetFileProvider).findFirst().get();
        // Removes everything up to the last "/" so that only the file name of the first jet file
        // is compared.
        assertEquals("sparkTrigger.javajet", provider.getJetFiles().get(0).getPath().replaceAll(".*/", ""));
    }
}
