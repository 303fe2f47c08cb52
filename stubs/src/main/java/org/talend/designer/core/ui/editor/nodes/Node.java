// Stand-in for the studio host: a node of the job open in the designer.
package org.talend.designer.core.ui.editor.nodes;

import org.talend.core.model.components.IComponent;
import org.talend.core.model.process.AbstractNode;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.IExternalData;
import org.talend.core.model.process.IProcess2;
import org.talend.designer.core.model.components.ElementParameter;

public class Node extends AbstractNode {

    private final IComponent component;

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

    /** The box of the node in its job, or null. */
    public org.talend.designer.core.ui.editor.nodecontainer.NodeContainer getNodeContainer() {
        if (getProcess() instanceof org.talend.designer.core.ui.editor.process.Process) {
            for (org.talend.designer.core.ui.editor.nodecontainer.NodeContainer container
                    : ((org.talend.designer.core.ui.editor.process.Process) getProcess()).getNodeContainers()) {
                if (container.getNode() == this) {
                    return container;
                }
            }
        }
        return null;
    }
}
