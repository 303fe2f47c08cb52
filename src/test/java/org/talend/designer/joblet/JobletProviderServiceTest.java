/*
 * Tests the joblet provider service taken from the GlobalServiceRegister against joblets built by
 * JobletTestSupport. The tests cover trigger connectors on a joblet node placed in a job, and how
 * saveJobletNode writes edits from an expanded joblet container back into the stored joblet item.
 * They also cover the component lookup when a framework's service is missing, and which editor
 * each kind of joblet opens in. Each test builds its own joblet under a distinct name. The
 * registry, the repository and the workbench are shared, so any test that removes services puts
 * them back in a finally block.
 */
package org.talend.designer.joblet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.eclipse.ui.IEditorPart;
import org.junit.jupiter.api.Test;
import org.talend.core.GlobalServiceRegister;
import org.talend.core.model.metadata.MetadataColumn;
import org.talend.core.model.metadata.MetadataTable;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.INode;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.core.ui.IJobletProviderService;
import org.talend.designer.core.ui.editor.connections.Connection;
import org.talend.designer.core.ui.editor.process.Process;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.repository.ProjectManager;
import org.talend.designer.core.model.components.ElementParameter;
import org.talend.designer.core.model.utils.emf.talendfile.ColumnType;
import org.talend.designer.core.model.utils.emf.talendfile.ElementParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.MetadataType;
import org.talend.designer.core.model.utils.emf.talendfile.NodeType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;
import org.talend.designer.core.ui.editor.jobletcontainer.AbstractJobletContainer;
import org.talend.designer.core.ui.editor.nodecontainer.NodeContainer;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.joblet.model.JobletFactory;
import org.talend.designer.joblet.model.JobletNode;
import org.talend.designer.joblet.ui.editor.JobletMultiPageTalendEditor;
import org.talend.designer.joblet.ui.models.JobletComponent;
import org.talend.designer.sparkjoblet.SparkJobletTestSupport;
import org.talend.designer.sparkjoblet.ui.editors.SparkJobletMultiPageTalendEditor;
import org.talend.designer.sparkstreamingjoblet.StreamingJobletTestSupport;
import org.talend.designer.sparkstreamingjoblet.ui.editors.SparkStreamingJobletMultiPageTalendEditor;

class JobletProviderServiceTest {

    /**
     * Starts the joblet test host before the lookup, so the service is registered.
     */
    private static IJobletProviderService service() {
        JobletTestSupport.start();
        return GlobalServiceRegister.getDefault().getService(IJobletProviderService.class);
    }

    /**
     * Adds a joblet node to the stored joblet process, marked as a trigger and as input or output
     * according to the flag. The name is passed twice to the node fixture.
     */
    private static void trigger(JobletProcessItem joblet, String name, boolean input) {
        JobletNode node = (JobletNode) JobletTestSupport.node(JobletFactory.eINSTANCE.createJobletNode(), name, name);
        node.setTrigger(true);
        node.setInput(input);
        joblet.getJobletProcess().getJobletNodes().add(node);
    }

    @Test
    void triggerLinksOfTheJobletAreFound() throws Exception {
        JobletProcessItem joblet = JobletTestSupport.joblet("J_trig", "jTrig");
        trigger(joblet, "TRIGGER_INPUT_1", true);
        // Links the trigger to tMap_1 with a SUBJOB_OK connection; this is where the service later
        // takes the trigger's connection type from.
        JobletTestSupport.link(joblet.getJobletProcess(), "TRIGGER_INPUT_1", "tMap_1", "OnSubjobOk1", "SUBJOB_OK");
        Process job = JobletTestSupport.job(joblet);
        // In the job built from the joblet, graphical node 1 is the joblet node; node 0 serves
        // below as the source of an incoming trigger connection.
        org.talend.designer.core.ui.editor.nodes.Node jobletNode = (org.talend.designer.core.ui.editor.nodes.Node) job
                .getGraphicalNodes().get(1);
        // Builds the connector list from the joblet component, so the node gets the trigger
        // connectors that the checks below count.
        jobletNode.setListConnector(((JobletComponent) jobletNode.getComponent()).createConnectors(jobletNode));
        IJobletProviderService service = service();

        List<INode> triggers = service.getTriggerNodes(jobletNode);
        assertEquals(1, triggers.size());
        INode triggerIn = triggers.get(0);
        assertTrue(service.isTriggerInputNode(triggerIn));
        // The type comes from the SUBJOB_OK link inside the joblet, so it reads as ON_SUBJOB_OK.
        assertEquals(EConnectionType.ON_SUBJOB_OK, service.getTriggerNodeConnType(triggerIn));
        // An input trigger accepts a RUN_IF trigger connection but refuses a FLOW_MAIN data
        // connection.
        assertTrue(service.canConnectTriggerNode(triggerIn, EConnectionType.RUN_IF));
        assertFalse(service.canConnectTriggerNode(triggerIn, EConnectionType.FLOW_MAIN));
        assertEquals("TRIGGER_INPUT_1", service.getFreeTriggerBuiltConnectors(jobletNode, EConnectionType.ON_SUBJOB_OK, true)
                .get(0).getName());

        // Connecting node 0 to the joblet through the TRIGGER_INPUT_1 connector uses that
        // connector. After this, the free list is empty, while the built list still holds it
        // because the connector exists whether used or not.
        new Connection(job.getGraphicalNodes().get(0), jobletNode, EConnectionType.ON_SUBJOB_OK, "TRIGGER_INPUT_1", null,
                "OnSubjobOk2", "OnSubjobOk2", false);
        assertTrue(service.getFreeTriggerBuiltConnectors(jobletNode, EConnectionType.ON_SUBJOB_OK, true).isEmpty());
        assertEquals(1, service.getTriggerBuiltConnectors(jobletNode, EConnectionType.ON_SUBJOB_OK, true).size());
        // Asking for output connectors finds none, because the joblet's only trigger is an input.
        assertTrue(service.getTriggerBuiltConnectors(jobletNode, EConnectionType.ON_SUBJOB_OK, false).isEmpty());
    }

    @Test
    void editInTheExpandedJobletIsSavedToTheJoblet() throws Exception {
        JobletProcessItem joblet = JobletTestSupport.joblet("J_save", "jSave");
        // Node 0 of the stored joblet is its tMap; it gets an EXPRESSION parameter whose stored
        // value is "row1.a".
        NodeType savedMap = joblet.getJobletProcess().getNode().get(0);
        ElementParameterType expr = TalendFileFactory.eINSTANCE.createElementParameterType();
        expr.setName("EXPRESSION");
        expr.setValue("row1.a");
        savedMap.getElementParameter().add(expr);
        Process job = JobletTestSupport.job(joblet);
        Node jobletNode = (Node) job.getGraphicalNodes().get(1);
        // Stands for the tMap as shown inside the expanded joblet. Its joblet unique name matches
        // the stored node, and its own unique name is the stored name prefixed with the joblet
        // instance name.
        Node innerMap = new Node(JobletTestSupport.component("tMap"), job);
        innerMap.setJoblet_unique_name("tMap_1");
        innerMap.setPropertyValue("UNIQUE_NAME", "jSave_1_tMap_1");
        ElementParameter edited = new ElementParameter(innerMap);
        edited.setName("EXPRESSION");
        edited.setValue("row1.a + 1");
        innerMap.addElementParameter(edited);
        AbstractJobletContainer container = new AbstractJobletContainer(jobletNode) {
        };
        // The container holds only the edited node; saveJobletNode must match it to the stored
        // tMap through the joblet unique name.
        container.getNodeContainers().add(new NodeContainer(innerMap));

        service().saveJobletNode(joblet, container);

        // Reads the saved joblet back from the repository, so the check covers what was persisted
        // and not just the object in memory.
        IRepositoryViewObject saved = ProxyRepositoryFactory.getInstance().getLastVersion(null, "J_save");
        NodeType map = null;
        // Keeps the last tMap node found and then its EXPRESSION value; the edit must have
        // replaced "row1.a" with "row1.a + 1".
        for (NodeType n : ((JobletProcessItem) saved.getProperty().getItem()).getJobletProcess().getNode()) {
            if ("tMap".equals(n.getComponentName())) {
                map = n;
            }
        }
        String value = null;
        for (ElementParameterType p : map.getElementParameter()) {
            if ("EXPRESSION".equals(p.getName())) {
                value = p.getValue();
            }
        }
        assertEquals("row1.a + 1", value);
    }

    @Test
    void deactivatingANodeInTheExpandedJobletSavesTheJoblet() throws Exception {
        JobletProcessItem joblet = JobletTestSupport.joblet("J_act", "jAct");
        // Kept so that, after the save, the test can check by identity that a new joblet process
        // object replaced the old one.
        Object before = joblet.getJobletProcess();
        Process job = JobletTestSupport.job(joblet);
        Node innerMap = new Node(JobletTestSupport.component("tMap"), job);
        innerMap.setJoblet_unique_name("tMap_1");
        // The only change in the container is deactivating the inner tMap, and that alone must
        // make the save replace the joblet process.
        innerMap.setActivate(false);
        AbstractJobletContainer container = new AbstractJobletContainer((Node) job.getGraphicalNodes().get(1)) {
        };
        container.getNodeContainers().add(new NodeContainer(innerMap));

        service().saveJobletNode(joblet, container);

        assertFalse(before == joblet.getJobletProcess());
    }

    @Test
    void aNodeWithoutTheEditorOfItsStoredNodeIsSavedToTheJoblet() throws Exception {
        JobletProcessItem joblet = JobletTestSupport.joblet("J_ext", "jExt");
        // Adds a stored tMatchGroup node, whose editor the expanded node below does not have,
        // because that node is built from the tMap component.
        joblet.getJobletProcess().getNode()
                .add(JobletTestSupport.node(TalendFileFactory.eINSTANCE.createNodeType(), "tMatchGroup_1", "tMatchGroup"));
        Object before = joblet.getJobletProcess();
        Process job = JobletTestSupport.job(joblet);
        Node inner = new Node(JobletTestSupport.component("tMap"), job); // no editor of its own
        // Matched to the stored tMatchGroup node through its joblet unique name, despite the
        // different component.
        inner.setJoblet_unique_name("tMatchGroup_1");
        AbstractJobletContainer container = new AbstractJobletContainer((Node) job.getGraphicalNodes().get(1)) {
        };
        container.getNodeContainers().add(new NodeContainer(inner));

        service().saveJobletNode(joblet, container);

        // The save still replaces the joblet process even though the node's component has no
        // editor of its own.
        assertFalse(before == joblet.getJobletProcess());
    }

    @Test
    void savingTheJobletKeepsTheSchemasOfItsNodes() throws Exception {
        JobletProcessItem joblet = JobletTestSupport.joblet("J_meta", "jMeta");
        MetadataType schema = TalendFileFactory.eINSTANCE.createMetadataType();
        schema.setName("tMap_1");
        ColumnType id = TalendFileFactory.eINSTANCE.createColumnType();
        id.setName("id");
        id.setType("id_Integer");
        schema.getColumn().add(id);
        // Gives the stored tMap one schema named tMap_1 with an Integer column id; the save must
        // keep it unchanged.
        joblet.getJobletProcess().getNode().get(0).getMetadata().add(schema);
        Process job = JobletTestSupport.job(joblet);
        Node innerMap = new Node(JobletTestSupport.component("tMap"), job);
        innerMap.setJoblet_unique_name("tMap_1");
        // Deactivated, which the deactivation test shows makes the save replace the joblet
        // process. That puts the schema through the rewrite.
        innerMap.setActivate(false);
        // the expanded tMap shows the joblet's schema
        MetadataTable shown = new MetadataTable();
        shown.setTableName("tMap_1");
        shown.getListColumns().add(new MetadataColumn("id", "id_Integer", true));
        innerMap.getMetadataList().add(shown);
        AbstractJobletContainer container = new AbstractJobletContainer((Node) job.getGraphicalNodes().get(1)) {
        };
        container.getNodeContainers().add(new NodeContainer(innerMap));

        service().saveJobletNode(joblet, container);

        // After the save, node 0 must still be the tMap, with exactly one schema of the same name,
        // column and type, neither duplicated nor dropped.
        NodeType map = joblet.getJobletProcess().getNode().get(0);
        assertEquals("tMap", map.getComponentName());
        assertEquals(1, map.getMetadata().size());
        assertEquals("tMap_1", map.getMetadata().get(0).getName());
        assertEquals("id", map.getMetadata().get(0).getColumn().get(0).getName());
        assertEquals("id_Integer", map.getMetadata().get(0).getColumn().get(0).getType());
    }

    @Test
    void jobletOfAFrameworkWithoutItsServiceGivesNoComponent() throws Exception {
        IJobletProviderService service = service(); // the plug-ins loaded before one's service is taken away
        JobletProcessItem joblet = JobletTestSupport.joblet("J_spark", "jSpark");
        joblet.getProperty().getAdditionalProperties().put("FRAMEWORK", "Spark");

        // the Spark joblet plug-in's service, when loaded, is taken away for this check
        List<org.talend.core.IService> sparkServices = GlobalServiceRegister.getDefault().getServices().stream()
                .filter(org.talend.core.ui.ISparkJobletProviderService.class::isInstance).toList();
        // The removed services are kept in a list so the finally block can put the same instances
        // back.
        GlobalServiceRegister.getDefault().getServices().removeAll(sparkServices);
        String project = ProjectManager.getInstance().getCurrentProject().getTechnicalLabel();
        try {
            // With the Spark joblet service gone, a joblet whose FRAMEWORK is Spark yields no
            // component, only null.
            assertNull(service.setPropertyForJobletComponent(project, "J_spark", "0.1"));
        } finally {
            GlobalServiceRegister.getDefault().getServices().addAll(sparkServices);
        }
        // Without the FRAMEWORK property the same joblet is a standard one, and its component is
        // named after the joblet label.
        joblet.getProperty().getAdditionalProperties().removeKey("FRAMEWORK");
        assertEquals("jSpark", service().setPropertyForJobletComponent(project, "J_spark", "0.1").getName());
    }

    @Test
    void standardJobletOpensInTheJobletEditorShowingItsNodes() throws Exception {
        IJobletProviderService service = service();
        // A joblet with no framework opens in the standard joblet editor.
        IEditorPart editor = service.openJobletItem(JobletTestSupport.joblet("J_open", "openStd"));

        assertInstanceOf(JobletMultiPageTalendEditor.class, editor);
        assertTrue(service.isJobletEditor(editor));
        // The title is the joblet label followed by its version.
        assertEquals("openStd 0.1", editor.getTitle());
        // The editor shell shows the joblet's stored tMap together with its input and output
        // nodes, in this order.
        assertEquals(List.of("tMap_1", "INPUT_1", "OUTPUT_1"), JobletTestSupport.nodesShown(editor.getSite().getShell()));
    }

    @Test
    void sparkAndSparkStreamingJobletsOpenInTheirEditorsShowingTheirNodes() throws Exception {
        IJobletProviderService service = service();
        IEditorPart spark = service.openJobletItem(SparkJobletTestSupport.sparkJoblet("SJ_open", "openSpark"));
        // The framework string passed here selects the streaming joblet, which then opens in the
        // Spark Streaming joblet editor.
        IEditorPart streaming = service
                .openJobletItem(StreamingJobletTestSupport.streamingJoblet("SS_open", "openStream", "Spark Streaming"));

        assertInstanceOf(SparkJobletMultiPageTalendEditor.class, spark);
        // Each editor's site id matches the id of its editor class.
        assertEquals(SparkJobletMultiPageTalendEditor.ID, spark.getSite().getId());
        assertInstanceOf(SparkStreamingJobletMultiPageTalendEditor.class, streaming);
        assertEquals(SparkStreamingJobletMultiPageTalendEditor.ID, streaming.getSite().getId());
        assertEquals("openStream 0.1", streaming.getTitle());
        assertEquals(List.of("tMap_1", "INPUT_1", "OUTPUT_1"), JobletTestSupport.nodesShown(spark.getSite().getShell()));
        assertEquals(List.of("tMap_1", "INPUT_1", "OUTPUT_1"), JobletTestSupport.nodesShown(streaming.getSite().getShell()));
        // opened again: the open editor is brought up
        assertSame(spark, service.openJobletItem((JobletProcessItem) ((SparkJobletMultiPageTalendEditor) spark).getProcess()
                .getProperty().getItem()));
        // Opening the same item again returns the existing editor and makes it the active one on
        // the page.
        assertSame(spark, spark.getSite().getPage().getActiveEditor());
    }
}
