/*
 * Turns a joblet item's saved process into a graph of nodes, links and node containers, and writes
 * that graph back to a saved process. loadXmlFile rebuilds everything: plain nodes get their
 * component from the components factory, and the joblet's input, output and trigger nodes get a
 * JobletInputOutputComponent or JobletTriggerLinkComponent. Links are then joined by each node's
 * unique name through a table that loadNode fills. saveXmlFile walks the same nodes, and
 * createNodeType files the special nodes apart from the plain ones so a later load can tell them
 * apart again.
 */
package org.talend.designer.joblet.ui.models;

import java.util.Hashtable;

import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.resource.ImageDescriptor;
import org.talend.core.model.components.ComponentCategory;
import org.talend.core.model.components.IComponent;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.core.model.properties.Property;
import org.talend.core.ui.component.ComponentsFactoryProvider;
import org.talend.core.ui.process.IGEFProcess;
import org.talend.designer.core.model.components.ElementParameter;
import org.talend.designer.core.model.metadata.MetadataEmfFactory;
import org.talend.designer.core.model.utils.emf.talendfile.ConnectionType;
import org.talend.designer.core.model.utils.emf.talendfile.ElementParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.MetadataType;
import org.talend.designer.core.model.utils.emf.talendfile.NodeType;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;
import org.talend.designer.core.ui.editor.connections.Connection;
import org.talend.designer.core.ui.editor.nodecontainer.NodeContainer;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.process.Process;
import org.talend.designer.joblet.model.JobletFactory;
import org.talend.designer.joblet.model.JobletNode;
import org.talend.designer.joblet.model.JobletProcess;
import org.talend.designer.joblet.ui.process.EJobletNodeType;

/**
 * The graphical process of a joblet: its inner nodes, and its input, output and trigger nodes, loaded from and
 * saved to the joblet's saved process.
 */
public class JobletGEFProcess extends Process implements IGEFProcess {

    private ImageDescriptor image;

    public JobletGEFProcess(Property property) {
        super(property);
        // Components are looked up under this type when the saved process is loaded, so it must be
        // set before loadXmlFile runs.
        setComponentsType(ComponentCategory.CATEGORY_4_DI.getName());
    }

    public ImageDescriptor getImage() {
        return image;
    }

    public void setImage(ImageDescriptor image) {
        this.image = image;
    }

    public void loadXmlFile() {
        loadXmlFile(false);
    }

    /** Builds the nodes and links from the joblet item's saved process. */
    @Override
    public void loadXmlFile(boolean loadScreenshots) {
        // Clearing first makes a second load replace the graph instead of adding a copy of every
        // node.
        nodes.clear();
        getNodeContainers().clear();
        // The item must be a JobletProcessItem or the cast fails; an item with no joblet process
        // leaves the joblet empty.
        JobletProcess jobletProcess = ((JobletProcessItem) getProperty().getItem()).getJobletProcess();
        if (jobletProcess == null) {
            return;
        }
        Hashtable<String, Node> nodesHashtable = new Hashtable<>();
        for (NodeType nodeType : jobletProcess.getNode()) {
            // Joblet nodes are built by loadJobletNodes with their own components, so any met here
            // are skipped.
            if (nodeType instanceof JobletNode) {
                continue;
            }
            IComponent component = ComponentsFactoryProvider.getInstance().get(nodeType.getComponentName(), getComponentsType());
            // A node whose component name is not found for this type is dropped, and so are the
            // links that touch it, since its name never enters the table.
            if (component != null) {
                loadNode(nodeType, component, nodesHashtable, nodeType.getElementParameter());
            }
        }
        // Every node must be in the table before the links are joined, so the special nodes load
        // here, ahead of the link loop.
        loadJobletNodes(jobletProcess, nodesHashtable);
        for (ConnectionType connectionType : jobletProcess.getConnection()) {
            Node source = nodesHashtable.get(connectionType.getSource());
            Node target = nodesHashtable.get(connectionType.getTarget());
            // Links whose source or target name is not in the table are skipped rather than
            // failing.
            if (source != null && target != null) {
                // A connector name with no matching connection type gives null, so the link
                // becomes a main flow while still carrying its own connector name; the saved label
                // fills both the link's name and its label.
                EConnectionType type = EConnectionType.getTypeFromName(connectionType.getConnectorName());
                new Connection(source, target, type == null ? EConnectionType.FLOW_MAIN : type, connectionType.getConnectorName(),
                        null, connectionType.getLabel(), connectionType.getLabel(), false);
            }
        }
        // Start flags are set only after all links exist, so each node is checked with its links
        // in place; the same check decides both the start and the subprocess-start flag.
        for (INode node : nodes) {
            ((Node) node).setStart(node.checkIfCanBeStart());
            ((Node) node).setSubProcessStart(node.checkIfCanBeStart());
        }
    }

    /** The joblet's input, output and trigger nodes. */
    protected void loadJobletNodes(JobletProcess jobletProcess, Hashtable<String, Node> nodesHashtable) {
        for (JobletNode jobletNode : jobletProcess.getJobletNodes()) {
            IComponent component;
            // The saved flags pick one of four node types: trigger and input gives TRIGGER_INPUT,
            // trigger alone TRIGGER_OUTPUT, input alone INPUT, neither OUTPUT.
            if (jobletNode.isTrigger()) {
                component = new JobletTriggerLinkComponent(jobletNode.isInput() ? EJobletNodeType.TRIGGER_INPUT
                        : EJobletNodeType.TRIGGER_OUTPUT);
            } else {
                component = new JobletInputOutputComponent(jobletNode.isInput() ? EJobletNodeType.INPUT : EJobletNodeType.OUTPUT);
            }
            loadNode(jobletNode, component, nodesHashtable, jobletNode.getElementParameter());
        }
    }

    /** A node of the component with the saved parameters and schemas, put in the joblet and in the table by unique name. */
    @SuppressWarnings("rawtypes")
    protected void loadNode(NodeType nodeType, IComponent component, Hashtable<String, Node> nodesHashtable, EList listParamType) {
        Node node = new Node(component, this);
        for (Object o : listParamType) {
            ElementParameterType paramType = (ElementParameterType) o;
            // Parameters the new node already has take the saved values; saved names it lacks
            // become new parameters on the node.
            IElementParameter param = node.getElementParameter(paramType.getName());
            if (param == null) {
                param = new ElementParameter(node);
                param.setName(paramType.getName());
                node.addElementParameter(param);
            }
            // A value saved under the CHECK field turns back into a Boolean, so a check box saved
            // as "true" loads as Boolean.TRUE; every other value stays a string.
            param.setValue("CHECK".equals(paramType.getField()) ? (Object) Boolean.valueOf(paramType.getValue()) : paramType.getValue()); //$NON-NLS-1$
        }
        for (MetadataType metadataType : nodeType.getMetadata()) {
            MetadataEmfFactory factory = new MetadataEmfFactory();
            factory.setMetadataType(metadataType);
            node.getMetadataList().add(factory.getMetadataTable());
        }
        addNodeContainer(new NodeContainer(node));
        // The unique name is the key the links use; a second node with the same name replaces the
        // first in the table.
        nodesHashtable.put(node.getUniqueName(), node);
    }

    /** The saved form of the joblet as it is now. */
    @Override
    public ProcessType saveXmlFile(boolean checkJoblet) {
        TalendFileFactory fileFact = TalendFileFactory.eINSTANCE;
        ProcessType process = createProcessType(fileFact);
        process.setName(getName());
        for (INode node : nodes) {
            NodeType nodeType = createNodeType(fileFact, process, null, (Node) node);
            nodeType.setComponentName(node.getComponent().getName());
            for (IElementParameter param : node.getElementParameters()) {
                ElementParameterType paramType = fileFact.createElementParameterType();
                paramType.setName(param.getName());
                // The field type is kept by its enum name, which is what lets loadNode turn a
                // CHECK value back into a Boolean; a null field type or value is saved as null,
                // and other values as strings such as "true".
                paramType.setField(param.getFieldType() == null ? null : param.getFieldType().name());
                paramType.setValue(param.getValue() == null ? null : String.valueOf(param.getValue()));
                nodeType.getElementParameter().add(paramType);
            }
            for (IMetadataTable metaTable : node.getMetadataList()) {
                MetadataEmfFactory factory = new MetadataEmfFactory();
                factory.setMetadataTable(metaTable);
                nodeType.getMetadata().add(factory.getMetadataType());
            }
            // Only outgoing links are written, so each link is saved once, by its source; the
            // link's name is stored as its label, which loading uses for both name and label.
            for (IConnection connection : node.getOutgoingConnections()) {
                ConnectionType connectionType = fileFact.createConnectionType();
                connectionType.setLabel(connection.getName());
                connectionType.setSource(node.getUniqueName());
                connectionType.setTarget(connection.getTarget().getUniqueName());
                connectionType.setConnectorName(connection.getConnectorName());
                process.getConnection().add(connectionType);
            }
        }
        return process;
    }

    /**
     * Must return a JobletProcess, since createNodeType casts the process it is given to one.
     */
    protected ProcessType createProcessType(TalendFileFactory fileFact) {
        return JobletFactory.eINSTANCE.createJobletProcess();
    }

    /** A joblet node for the joblet's input, output and trigger nodes, a plain node for the others. */
    @SuppressWarnings("rawtypes")
    protected NodeType createNodeType(TalendFileFactory fileFact, ProcessType process, EList list, Node node) {
        JobletProcess jobletProcess = (JobletProcess) process;
        // Trigger and input/output nodes go only into the joblet node list, not the plain node
        // list; this split is what loadXmlFile reads back, and the component's isInput gives the
        // input flag.
        if (node.getComponent() instanceof JobletTriggerLinkComponent) {
            JobletNode jNode = JobletFactory.eINSTANCE.createJobletNode();
            jNode.setInput(((JobletTriggerLinkComponent) node.getComponent()).isInput());
            jNode.setTrigger(true);
            jobletProcess.getJobletNodes().add(jNode);
            return jNode;
        }
        if (node.getComponent() instanceof JobletInputOutputComponent) {
            JobletNode jNode = JobletFactory.eINSTANCE.createJobletNode();
            jNode.setInput(((JobletInputOutputComponent) node.getComponent()).isInput());
            jNode.setTrigger(false);
            jobletProcess.getJobletNodes().add(jNode);
            return jNode;
        }
        // Any other node goes into the plain node list, where the next load looks its component up
        // by name.
        NodeType nodeType = fileFact.createNodeType();
        process.getNode().add(nodeType);
        return nodeType;
    }
}
