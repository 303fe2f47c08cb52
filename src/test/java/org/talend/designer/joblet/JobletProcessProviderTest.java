/*
 * Tests the joblet process provider that the started host registers: expanding a joblet node into
 * its inner nodes, merging a joblet's contexts into the job using it, reporting a joblet schema
 * that no longer matches the job's node, and loading one palette component per saved joblet. Each
 * test saves its own joblet with its own id and label through JobletTestSupport, so the tests
 * share the started studio and its repository but never check each other's items.
 */
package org.talend.designer.joblet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.jupiter.api.Test;
import org.talend.core.model.components.IComponent;
import org.talend.core.model.context.JobContext;
import org.talend.core.model.context.JobContextManager;
import org.talend.core.model.context.JobContextParameter;
import org.talend.core.model.metadata.MetadataColumn;
import org.talend.core.model.metadata.MetadataTable;
import org.talend.core.model.process.EParameterFieldType;
import org.talend.core.model.process.IContextManager;
import org.talend.core.model.process.INode;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.core.model.update.UpdateResult;
import org.talend.core.ui.component.ComponentsFactoryProvider;
import org.talend.designer.core.model.components.ElementParameter;
import org.talend.designer.core.model.utils.emf.talendfile.ColumnType;
import org.talend.designer.core.model.utils.emf.talendfile.ContextParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.ContextType;
import org.talend.designer.core.model.utils.emf.talendfile.MetadataType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;
import org.talend.designer.core.model.utils.emf.talendfile.impl.ContextParameterTypeImpl;
import org.talend.designer.core.model.utils.emf.talendfile.impl.ContextTypeImpl;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.process.Process;
import org.talend.designer.joblet.model.JobletNode;
import org.talend.designer.joblet.ui.models.JobletComponent;
import org.talend.designer.joblet.ui.process.JobletProcessProvider;

class JobletProcessProviderTest {

    /**
     * The provider is the first contribution to the "studio.host.processProvider" extension;
     * start() runs before the lookup so the host's plug-ins are loaded.
     */
    private static JobletProcessProvider provider() {
        return (JobletProcessProvider) JobletTestSupport.start().getExtensions("studio.host.processProvider").get(0);
    }

    @Test
    void jobletNodeIsExpandedForGeneration() throws Exception {
        Process job = JobletTestSupport.job(JobletTestSupport.joblet("J_expand", "jExpand"));
        // Index 1 is the joblet node because JobletTestSupport.job adds tFixedFlowInput, the
        // joblet node and tLogRow in that order.
        INode jobletNode = job.getGraphicalNodes().get(1);
        // rebuildProcess rewrites the list it is given, so it gets a mutable copy and the
        // assertions read that copy afterwards.
        List<INode> nodes = new ArrayList<>(job.getGraphicalNodes());

        provider().rebuildProcess(jobletNode, nodes);

        List<String> names = new ArrayList<>();
        for (INode node : nodes) {
            names.add(node.getUniqueName());
        }
        // The joblet node's place is taken by the joblet's tMap_1, renamed with the joblet node's
        // unique name as prefix (jExpand_1 + "_" + tMap_1), while the joblet's INPUT_1 and
        // OUTPUT_1 nodes do not appear at all.
        assertEquals(List.of("tFixedFlowInput_1", "jExpand_1_tMap_1", "tLogRow_1"), names);
        INode tMap = nodes.get(1);
        // Both job nodes are now linked straight to the expanded tMap, on either side of it.
        assertSame(tMap, nodes.get(0).getOutgoingConnections().get(0).getTarget());
        assertSame(nodes.get(2), tMap.getOutgoingConnections().get(0).getTarget());
        // The link out of the tMap keeps the job's name rowB, not the joblet's inner name row2.
        assertEquals("rowB", tMap.getOutgoingConnections().get(0).getName());
    }

    @Test
    void jobletNodeWithoutAVersionIsExpandedFromTheNewestJoblet() throws Exception {
        Process job = JobletTestSupport.job(JobletTestSupport.joblet("J_nover", "jNoVer"));
        INode jobletNode = job.getGraphicalNodes().get(1);
        // With no version on the node the newest saved joblet is used; only version 0.1 exists, so
        // expansion must still give the prefixed tMap.
        jobletNode.getElementParameter("PROCESS_TYPE_VERSION").setValue(null);
        List<INode> nodes = new ArrayList<>(job.getGraphicalNodes());

        provider().rebuildProcess(jobletNode, nodes);

        assertEquals("jNoVer_1_tMap_1", nodes.get(1).getUniqueName());
    }

    /**
     * Builds a context parameter with the given value, repository context id and internal id,
     * appends it to the context and returns it.
     */
    private static ContextParameterType param(ContextType context, String name, String value, String repositoryId,
            String internalId) {
        ContextParameterTypeImpl param = new ContextParameterTypeImpl();
        param.setName(name);
        param.setValue(value);
        param.setRepositoryContextId(repositoryId);
        param.setInternalId(internalId);
        context.getContextParameter().add(param);
        return param;
    }

    @Test
    void jobletContextsAreMergedIntoTheJob() throws Exception {
        JobletProcessItem joblet = JobletTestSupport.joblet("J_ctx", "jCtx");
        ContextType jobletContext = new ContextTypeImpl();
        jobletContext.setName("Default");
        // port is new to the job, while host shares internal id h1 with the job's host although
        // its source, CTX_B, differs from the job's CTX_A.
        param(jobletContext, "port", "8080", null, "p1");
        param(jobletContext, "host", "joblet-host", "CTX_B", "h1");
        joblet.getJobletProcess().getContext().add(jobletContext);
        joblet.getJobletProcess().setDefaultContext("Default");

        JobContextManager manager = new JobContextManager();
        JobContext mainContext = new JobContext("Default");
        manager.getListContext().add(mainContext);
        JobContextParameter host = new JobContextParameter();
        host.setName("host");
        host.setValue("job-host");
        host.setSource("CTX_A");
        host.setInternalId("h1");
        mainContext.getContextParameterList().add(host);
        // The job's context manager is replaced by the prepared one, so the merge finds the job's
        // Default context with its host parameter.
        Process job = new Process(JobletTestSupport.job(joblet).getProperty()) {

            @Override
            public IContextManager getContextManager() {
                return manager;
            }
        };
        // JobletTestSupport.job is used only for its property; this process starts empty and holds
        // just this joblet node.
        Node jobletNode = JobletTestSupport.add(job, new JobletComponent(joblet.getProperty()));

        Pair<List<String>, Map<String, Set<String>>> result = provider().updateProcessContextsWithoutUI(job);

        // host is matched by internal id and reported as changed, port as added, each naming the
        // joblet node it came from; the messages are sorted because their order is not asserted.
        assertEquals(List.of("host (changed) from " + jobletNode.getUniqueName(), "port (added) from " + jobletNode.getUniqueName()),
                result.getLeft().stream().sorted().toList());
        // The right side maps each changed parameter name to the labels of the joblets that
        // changed it.
        assertEquals(Map.of("host", Set.of("jCtx")), result.getRight());
        // The job's existing parameter object takes the joblet's value, and the added port gets
        // the joblet's id J_ctx as its source.
        assertEquals("joblet-host", host.getValue());
        assertEquals("J_ctx", mainContext.getContextParameter("port").getSource());
    }

    /**
     * Builds a table named after and attached to the connector, with one id_String column per
     * name, in the order given.
     */
    private static MetadataTable table(String connector, String... columns) {
        MetadataTable table = new MetadataTable();
        table.setTableName(connector);
        table.setAttachedConnector(connector);
        for (String name : columns) {
            MetadataColumn column = new MetadataColumn();
            column.setLabel(name);
            column.setTalendType("id_String");
            table.getListColumns().add(column);
        }
        return table;
    }

    /** The job using the joblet, its joblet node holding the joblet's input schema as it was when placed: id, name. */
    private static Process jobUsing(JobletProcessItem joblet) {
        Process job = JobletTestSupport.job(joblet);
        Node jobletNode = (Node) job.getGraphicalNodes().get(1);
        // The joblet node gets a schema parameter on connector INPUT_1 and a table of id and name
        // on that connector, the schema the job holds for the joblet's input.
        ElementParameter schema = new ElementParameter(jobletNode);
        schema.setName("SCHEMA_INPUT_1");
        schema.setFieldType(EParameterFieldType.SCHEMA_TYPE);
        schema.setContext("INPUT_1");
        jobletNode.addElementParameter(schema);
        jobletNode.getMetadataList().add(table("INPUT_1", "id", "name"));
        return job;
    }

    @Test
    void changedJobletSchemaIsFound() throws Exception {
        JobletProcessItem joblet = JobletTestSupport.joblet("J_schema", "jSchema");
        // Each saved joblet node, input and output, gets a schema of id and name, so at first it
        // matches what the job's node holds and no result is expected.
        for (JobletNode saved : joblet.getJobletProcess().getJobletNodes()) {
            MetadataType savedSchema = TalendFileFactory.eINSTANCE.createMetadataType();
            savedSchema.setName(saved.isInput() ? "INPUT_1" : "OUTPUT_1");
            for (String name : List.of("id", "name")) {
                ColumnType column = TalendFileFactory.eINSTANCE.createColumnType();
                column.setName(name);
                column.setType("id_String");
                savedSchema.getColumn().add(column);
            }
            saved.getMetadata().add(savedSchema);
        }
        JobletProcessProvider provider = provider();
        assertTrue(provider.checkJobletNodeSchema(jobUsing(joblet)).isEmpty());

        // the joblet saved again without its "name" column: a job still holding it is told
        for (JobletNode saved : joblet.getJobletProcess().getJobletNodes()) {
            // remove(1) drops "name", the second column, from the first schema of each saved
            // joblet node.
            saved.getMetadata().get(0).getColumn().remove(1);
        }
        // A new job is built, so its joblet node still holds both id and name.
        List<UpdateResult> results = provider.checkJobletNodeSchema(jobUsing(joblet));

        // One result comes back for the job's single joblet node, of type JOBLET_SCHEMA and
        // remarked with "Joblet:" plus the joblet's label.
        assertEquals(1, results.size());
        assertEquals("JOBLET_SCHEMA", results.get(0).getUpdateType().getName());
        assertEquals("Joblet:jSchema", results.get(0).getRemark());
    }

    @Test
    void paletteGetsOneComponentPerJoblet() throws Exception {
        // Both labels start with jPal, which is how the check below keeps other tests' joblets out
        // of the count.
        JobletTestSupport.joblet("J_pal1", "jPalA");
        JobletTestSupport.joblet("J_pal2", "jPalB");

        provider().loadComponentsFromExtensionPoint();

        List<String> names = new ArrayList<>();
        for (IComponent c : ComponentsFactoryProvider.getInstance().getComponents()) {
            if (c instanceof JobletComponent && c.getName().startsWith("jPal")) {
                names.add(c.getName());
            }
        }
        assertEquals(List.of("jPalA", "jPalB"), names.stream().sorted().toList());
        // A lookup with the palette type "DI" and one with null return the same component object.
        assertSame(ComponentsFactoryProvider.getInstance().getJobletComponent("jPalA", "DI"),
                ComponentsFactoryProvider.getInstance().getJobletComponent("jPalA", null));
    }
}
