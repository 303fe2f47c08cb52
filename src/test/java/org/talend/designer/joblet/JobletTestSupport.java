/*
 * Model builders write the talendfile EMF types by hand: each node carries its unique name as its
 * first element parameter, and links name their source and target by those unique names, which
 * nodeNames reads back. Joblets are saved through the repository factory, and jobs are built as
 * editor Process objects holding real Node and Connection objects around one joblet node. The
 * remaining helpers read the texts of SWT labels on a designer page and hand a GEF action a fixed
 * selection.
 */
package org.talend.designer.joblet;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.talend.core.model.components.IComponent;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.core.model.properties.Property;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.core.ui.component.ComponentsFactoryProvider;
import org.talend.designer.core.model.utils.emf.talendfile.ConnectionType;
import org.talend.designer.core.model.utils.emf.talendfile.ElementParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.NodeType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;
import org.talend.designer.core.ui.editor.connections.Connection;
import org.talend.designer.core.ui.editor.nodecontainer.NodeContainer;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.process.Process;
import org.talend.designer.joblet.model.JobletFactory;
import org.talend.designer.joblet.model.JobletNode;
import org.talend.designer.joblet.model.JobletProcess;
import org.talend.designer.joblet.ui.models.JobletComponent;

/** Builds what the tests work on: the studio's components, a saved joblet (input -> tMap -> output) and a job using it. */
public final class JobletTestSupport {

    private JobletTestSupport() {
    }

    /** The host's part at start: the plug-ins loaded, the user logged on to a project. */
    public static studio.host.Studio start() {
        return studio.host.Studio.start();
    }

    /** The studio's component of that name in the data-integration palette. */
    public static IComponent component(String name) {
        // start() runs first so the component factory holds the studio's components before the
        // lookup.
        start();
        return ComponentsFactoryProvider.getInstance().get(name);
    }

    /**
     * Sets the component name and adds a UNIQUE_NAME parameter, returning the same object so
     * callers can cast it back to the subtype they passed in, such as JobletNode; nodeNames reads
     * this parameter as element parameter 0, so it must be the first one added.
     */
    public static NodeType node(NodeType type, String uniqueName, String component) {
        type.setComponentName(component);
        ElementParameterType param = TalendFileFactory.eINSTANCE.createElementParameterType();
        param.setName("UNIQUE_NAME");
        param.setValue(uniqueName);
        type.getElementParameter().add(param);
        return type;
    }

    public static void link(JobletProcess process, String source, String target, String name) {
        // Links made without a connector use the FLOW connector.
        link(process, source, target, name, "FLOW");
    }

    public static void link(JobletProcess process, String source, String target, String name, String connector) {
        // Source and target are unique names as set by node(), and the label is the link's name.
        ConnectionType c = TalendFileFactory.eINSTANCE.createConnectionType();
        c.setSource(source);
        c.setTarget(target);
        c.setLabel(name);
        c.setConnectorName(connector);
        process.getConnection().add(c);
    }

    /** A saved joblet: INPUT_1 -> tMap_1 -> OUTPUT_1. */
    public static JobletProcessItem joblet(String id, String label) throws Exception {
        JobletProcess process = JobletFactory.eINSTANCE.createJobletProcess();
        // Only INPUT_1 is flagged as input; both joblet nodes go to the joblet-node list, while
        // tMap_1 goes to the plain node list.
        JobletNode in = (JobletNode) node(JobletFactory.eINSTANCE.createJobletNode(), "INPUT_1", "INPUT");
        in.setInput(true);
        JobletNode out = (JobletNode) node(JobletFactory.eINSTANCE.createJobletNode(), "OUTPUT_1", "OUTPUT");
        process.getJobletNodes().add(in);
        process.getJobletNodes().add(out);
        process.getNode().add(node(TalendFileFactory.eINSTANCE.createNodeType(), "tMap_1", "tMap"));
        link(process, "INPUT_1", "tMap_1", "row1");
        link(process, "tMap_1", "OUTPUT_1", "row2");
        JobletProcessItem item = PropertiesFactory.eINSTANCE.createJobletProcessItem();
        Property property = PropertiesFactory.eINSTANCE.createProperty();
        property.setId(id);
        property.setLabel(label);
        property.setVersion("0.1");
        item.setProperty(property);
        item.setJobletProcess(process);
        // Saved through the repository so later lookups by id and label find it.
        ProxyRepositoryFactory.getInstance().save(item);
        return item;
    }

    /** The joblet created in a repository folder, as the host creates one: with its icon. */
    public static JobletProcessItem created(String id, String label) throws Exception {
        JobletProcessItem item = joblet(id, label);
        // The icon is a one-byte array, so the item has an icon before it is created under the
        // "joblets" folder.
        item.setIcon(PropertiesFactory.eINSTANCE.createByteArray());
        item.getIcon().setInnerContent(new byte[] { 7 });
        ProxyRepositoryFactory.getInstance().create(item, new org.eclipse.core.runtime.Path("joblets"));
        return item;
    }

    /** The unique names of the joblet's nodes, then of its input and output nodes. */
    public static java.util.List<String> nodeNames(JobletProcessItem item) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (java.util.List<? extends NodeType> nodes : java.util.List.of(item.getJobletProcess().getNode(),
                item.getJobletProcess().getJobletNodes())) {
            for (NodeType node : nodes) {
                names.add(node.getElementParameter().get(0).getValue());
            }
        }
        return names;
    }

    public static Node add(Process job, IComponent component) {
        // The node is wrapped in a NodeContainer and added to the job, so the job's graphical
        // nodes follow the order of the add calls.
        Node node = new Node(component, job);
        job.addNodeContainer(new NodeContainer(node));
        return node;
    }

    /** A job tFixedFlowInput_1 -> joblet -> tLogRow_1, the links named after the joblet's input and output. */
    public static Process job(JobletProcessItem joblet) {
        Property property = PropertiesFactory.eINSTANCE.createProperty();
        // The id is "job_" plus the joblet's id, e.g. job_J_move, so each joblet's job gets its
        // own id.
        property.setId("job_" + joblet.getProperty().getId());
        property.setLabel("job");
        property.setVersion("0.1");
        // The property is attached to a new process item before the Process is built on it; the
        // item itself is not kept here.
        PropertiesFactory.eINSTANCE.createProcessItem().setProperty(property);
        Process job = new Process(property);
        Node in = add(job, component("tFixedFlowInput"));
        Node jobletNode = add(job, new JobletComponent(joblet.getProperty()));
        Node out = add(job, component("tLogRow"));
        // The connector names INPUT_1 and OUTPUT_1 match the joblet's input and output unique
        // names; the Connection objects are not stored, and the tests reach them through the
        // nodes' connection lists.
        new Connection(in, jobletNode, EConnectionType.FLOW_MAIN, "INPUT_1", null, "rowA", "rowA", false);
        new Connection(jobletNode, out, EConnectionType.FLOW_MAIN, "OUTPUT_1", null, "rowB", "rowB", false);
        return job;
    }

    /** The names on the node boxes of an editor's designer page, in order. */
    public static java.util.List<String> nodesShown(org.eclipse.swt.widgets.Composite parent) {
        // Walks the widget tree depth first: each Label adds its text in child order, each
        // Composite adds its own labels in place, and other controls are skipped.
        java.util.List<String> names = new java.util.ArrayList<>();
        for (org.eclipse.swt.widgets.Control child : parent.getChildren()) {
            if (child instanceof org.eclipse.swt.widgets.Label) {
                names.add(((org.eclipse.swt.widgets.Label) child).getText());
            } else if (child instanceof org.eclipse.swt.widgets.Composite) {
                names.addAll(nodesShown((org.eclipse.swt.widgets.Composite) child));
            }
        }
        return names;
    }

    /** The user selects the parts on the designer's canvas for the action. */
    public static void select(SelectionAction action, Object... parts) {
        // The provider always returns this one selection, and its listener and setSelection
        // methods do nothing, so the action is never told of a change and callers must call
        // update() themselves.
        ISelection selection = new StructuredSelection(parts);
        action.setSelectionProvider(new ISelectionProvider() {

            public void addSelectionChangedListener(ISelectionChangedListener listener) {
            }

            public ISelection getSelection() {
                return selection;
            }

            public void removeSelectionChangedListener(ISelectionChangedListener listener) {
            }

            public void setSelection(ISelection s) {
            }
        });
    }
}
