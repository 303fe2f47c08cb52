// Stand-in for the studio host: a node of the job open in the designer.
package org.talend.designer.core.ui.editor.nodes;

import org.talend.core.model.components.IComponent;
import org.talend.core.model.process.AbstractNode;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.IExternalData;
import org.talend.core.model.process.IProcess2;
import org.talend.designer.core.model.components.ElementParameter;

public class Node extends AbstractNode {

    private IComponent component;

    public Node(IComponent component) {
        this.component = component;
    }

    public IComponent getComponent() {
        return component;
    }

    private IExternalData externalData;

    /** A new node of the component in the job: its parameters from the component, a free unique name. */
    public Node(IComponent component, IProcess2 process) {
        this.component = component;
        setComponent(component);
        setProcess(process);
        String uniqueName = process instanceof org.talend.designer.core.ui.editor.process.Process
                ? ((org.talend.designer.core.ui.editor.process.Process) process).generateUniqueNodeName(component)
                : component.getName() + "_1";
        java.util.List<IElementParameter> params = new java.util.ArrayList<>(component.createElementParameters(this));
        setElementParameters(params);
        IElementParameter uniqueNameParam = getElementParameter("UNIQUE_NAME");
        if (uniqueNameParam == null) {
            uniqueNameParam = new ElementParameter(this);
            uniqueNameParam.setName("UNIQUE_NAME");
            params.add(uniqueNameParam);
        }
        uniqueNameParam.setValue(uniqueName);
    }

    /** The UNIQUE_NAME parameter, as the designer keeps it. */
    @Override
    public String getUniqueName() {
        IElementParameter param = getElementParameter("UNIQUE_NAME");
        return param == null ? super.getUniqueName() : String.valueOf(param.getValue());
    }

    @SuppressWarnings("unchecked")
    public void addElementParameter(IElementParameter param) {
        ((java.util.List<IElementParameter>) getElementParameters()).add(param);
    }

    @Override
    public IExternalData getExternalData() {
        return externalData;
    }

    public void setExternalData(IExternalData externalData) {
        this.externalData = externalData;
    }

    private org.talend.designer.core.ui.editor.nodecontainer.NodeContainer nodeContainer;

    private String jobletUniqueName;

    private org.eclipse.draw2d.geometry.Point location = new org.eclipse.draw2d.geometry.Point();

    private boolean readOnly;

    private String connectionName;

    /** The box that holds the node: the one set, else the one of its job that holds it. */
    public org.talend.designer.core.ui.editor.nodecontainer.NodeContainer getNodeContainer() {
        if (nodeContainer == null && getProcess() instanceof org.talend.designer.core.ui.editor.process.Process) {
            for (org.talend.designer.core.ui.editor.nodecontainer.NodeContainer container : ((org.talend.designer.core.ui.editor.process.Process) getProcess())
                    .getNodeContainers()) {
                if (container.getNode() == this) {
                    return container;
                }
            }
        }
        return nodeContainer;
    }

    public void setNodeContainer(org.talend.designer.core.ui.editor.nodecontainer.NodeContainer nodeContainer) {
        this.nodeContainer = nodeContainer;
    }

    @Override
    public void setComponent(IComponent component) {
        this.component = component;
        super.setComponent(component);
    }

    /** The unique name of the joblet node this node was expanded from. */
    public String getJoblet_unique_name() { return jobletUniqueName; }

    public void setJoblet_unique_name(String name) { this.jobletUniqueName = name; }

    /** Whether the node stands for a joblet. */
    public boolean isJoblet() {
        return component != null && component.getComponentType() == org.talend.core.model.components.EComponentType.JOBLET;
    }

    public org.eclipse.draw2d.geometry.Point getLocation() { return location; }

    public void setLocation(org.eclipse.draw2d.geometry.Point location) { this.location = location; }

    public boolean isReadOnly() { return readOnly; }

    public void setReadOnly(boolean readOnly) { this.readOnly = readOnly; }

    /** The name of the node's output link; its unique name unless set. */
    public String getConnectionName() { return connectionName == null ? getUniqueName() : connectionName; }

    public void setConnectionName(String connectionName) { this.connectionName = connectionName; }

    /** The node's connectors of that link type. */
    public java.util.List<org.talend.core.model.process.INodeConnector> getConnectorsFromType(org.talend.core.model.process.EConnectionType type) {
        java.util.List<org.talend.core.model.process.INodeConnector> result = new java.util.ArrayList<>();
        for (org.talend.core.model.process.INodeConnector connector : getListConnector()) {
            if (connector.getDefaultConnectionType() == type) {
                result.add(connector);
            }
        }
        return result;
    }

    /** Refreshes the node's figure; nothing is drawn here. */
    public void checkAndRefreshNode() {
    }

    /** Tells the canvas the icon changed; nothing is drawn here. */
    public void fireImageChage() {
    }

    private boolean template;

    /** A new node of the component in the job; the flags (template, junit) do not change it here. */
    public Node(IComponent component, org.talend.designer.core.ui.editor.process.Process process, boolean template, boolean junit) {
        this(component, (IProcess2) process);
    }

    /** Checks the node's links against its connectors; the canvas shows no marks here. */
    public void checkLinks() {
    }

    public boolean isTemplate() { return template; }

    public void setTemplate(boolean template) { this.template = template; }

    /** The first parameter of that field type, or null. */
    public IElementParameter getElementParameterFromField(org.talend.core.model.process.EParameterFieldType fieldType) {
        for (IElementParameter param : getElementParameters()) {
            if (param.getFieldType() == fieldType) {
                return param;
            }
        }
        return null;
    }

    /** The node's external editor node: the one set, else one made by the editor plug-in named by the component. */
    @Override
    public org.talend.core.model.process.IExternalNode getExternalNode() {
        if (getExternalNodeSet() == null && getComponent() != null && getComponent().getPluginExtension() != null) {
            setExternalNode(org.talend.core.model.repository.ExternalNodesFactory.getInstance(getComponent().getPluginExtension()));
        }
        return getExternalNodeSet() != null ? getExternalNodeSet() : super.getExternalNode();
    }

    public boolean isExternalNode() {
        return getExternalNode() != null;
    }

    private Integer mrGroupId;

    private boolean mrContainsReduce;

    private Integer mrJobInGroupCount;

    private boolean mapReduceStart;

    public Integer getMrGroupId() { return mrGroupId; }

    public void setMrGroupId(Integer mrGroupId) { this.mrGroupId = mrGroupId; }

    public boolean isMrContainsReduce() { return mrContainsReduce; }

    public void setMrContainsReduce(boolean mrContainsReduce) { this.mrContainsReduce = mrContainsReduce; }

    public Integer getMrJobInGroupCount() { return mrJobInGroupCount; }

    public void setMrJobInGroupCount(Integer mrJobInGroupCount) { this.mrJobInGroupCount = mrJobInGroupCount; }

    public boolean isMapReduceStart() { return mapReduceStart; }

    /** A node that no data flow enters starts its design subjob. */
    public boolean isDesignSubjobStartNode() {
        for (org.talend.core.model.process.IConnection connection : getIncomingConnections()) {
            if (connection.getLineStyle() != null
                    && connection.getLineStyle().hasConnectionCategory(org.talend.core.model.process.EConnectionType.DATA)) {
                return false;
            }
        }
        return true;
    }

    public void defineAsSubjobMapReduceStart() {
        mapReduceStart = true;
    }

    /** The node starts a MapReduce group when a data flow enters it from a node of another group. */
    public void checkForGroupMapReduceStart() {
        mapReduceStart = false;
        for (org.talend.core.model.process.IConnection connection : getIncomingConnections()) {
            if (connection.getLineStyle() != null
                    && connection.getLineStyle().hasConnectionCategory(org.talend.core.model.process.EConnectionType.DATA)
                    && connection.getSource() instanceof Node
                    && !java.util.Objects.equals(((Node) connection.getSource()).getMrGroupId(), mrGroupId)) {
                mapReduceStart = true;
            }
        }
    }

    private int nodeContainerRefreshes;

    /** The canvas is not drawn here: the refresh is counted. */
    public void refreshNodeContainer() {
        nodeContainerRefreshes++;
    }

    public int getNodeContainerRefreshes() { return nodeContainerRefreshes; }

    public org.talend.core.model.process.INodeConnector getConnectorFromType(org.talend.core.model.process.EConnectionType type) {
        for (org.talend.core.model.process.INodeConnector connector : getListConnector()) {
            if (connector.getDefaultConnectionType() == type) {
                return connector;
            }
        }
        return null;
    }

    public java.util.List<IElementParameter> getElementParametersFromField(org.talend.core.model.process.EParameterFieldType fieldType) {
        java.util.List<IElementParameter> params = new java.util.ArrayList<>();
        for (IElementParameter param : getElementParameters()) {
            if (param.getFieldType() == fieldType) {
                params.add(param);
            }
        }
        return params;
    }

    public boolean isHL7Output() {
        return getComponent() != null && "tHL7Output".equals(getComponent().getName());
    }
}
