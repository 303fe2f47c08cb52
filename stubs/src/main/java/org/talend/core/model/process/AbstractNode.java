// Stand-in for the studio host: a node of the generated (data) job that keeps what was set on it.
package org.talend.core.model.process;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.talend.core.model.components.IComponent;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.designer.core.ui.editor.Element;

/**
 * Keeps a node's settings in plain fields and lists, and hands back the very lists it holds and is
 * given, so a caller that changes them changes the node. Links are filtered by line style into new
 * lists, and parameters are found by name, where the first match wins and no match gives null.
 * getSubProcessStartNode asks the source of the first incoming data link that has a source, else
 * gives the node itself. getMetadataFromConnector prefers the node's own schema attached to that
 * connector over the interface's default. The label falls back to the unique name, the component
 * name falls back to the component's own name, and isThereLinkWithMerge is true once the merge map
 * has any entry. getExternalData gives null here, and getExternalNode gives the node only when it
 * is itself an IExternalNode, apart from what setExternalNode stores.
 */
public abstract class AbstractNode extends Element implements INode {

    private String uniqueName;

    private IComponent component;

    private IProcess process;

    private List<IConnection> incomingConnections = new ArrayList<>();

    private List<IConnection> outgoingConnections = new ArrayList<>();

    private List<IMetadataTable> metadataList = new ArrayList<>();

    private List<IElementParameter> elementParameters = new ArrayList<>();

    private List<? extends INodeConnector> listConnector = new ArrayList<>();

    private boolean activate = true;

    private boolean start;

    private boolean dummy;

    private boolean subProcessStart;

    private boolean thereLinkWithHash;

    private boolean hasConditionalOutputs;

    private boolean multiplyingOutputs;

    private INode designSubjobStartNode;

    private INode jobletNode;

    private EConnectionType virtualLinkTo;

    private final Map<INode, Integer> linkedMergeInfo = new HashMap<>();

    public String getUniqueName() { return uniqueName; }

    public void setUniqueName(String uniqueName) { this.uniqueName = uniqueName; }

    public IComponent getComponent() { return component; }

    public void setComponent(IComponent component) { this.component = component; }

    public IProcess getProcess() { return process; }

    public void setProcess(IProcess process) { this.process = process; }

    public List<IConnection> getIncomingConnections() { return incomingConnections; }

    public List<IConnection> getOutgoingConnections() { return outgoingConnections; }

    public List<? extends IConnection> getIncomingConnections(EConnectionType type) { return ofType(incomingConnections, type); }

    public List<? extends IConnection> getOutgoingConnections(EConnectionType type) { return ofType(outgoingConnections, type); }

    private static List<IConnection> ofType(List<IConnection> connections, EConnectionType type) {
        List<IConnection> result = new ArrayList<>();
        for (IConnection connection : connections) {
            if (connection.getLineStyle() == type) {
                result.add(connection);
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public void setIncomingConnections(List<? extends IConnection> connections) { this.incomingConnections = (List<IConnection>) connections; }

    @SuppressWarnings("unchecked")
    public void setOutgoingConnections(List<? extends IConnection> connections) { this.outgoingConnections = (List<IConnection>) connections; }

    @SuppressWarnings("rawtypes")
    public List getOutgoingSortedConnections() { return outgoingConnections; }

    public List<IMetadataTable> getMetadataList() { return metadataList; }

    public void setMetadataList(List<IMetadataTable> metadataList) { this.metadataList = metadataList; }

    public List<IElementParameter> getElementParameters() { return elementParameters; }

    @SuppressWarnings("unchecked")
    public void setElementParameters(List<? extends IElementParameter> parameters) { this.elementParameters = (List<IElementParameter>) parameters; }

    public IElementParameter getElementParameter(String name) {
        for (IElementParameter param : elementParameters) {
            if (param.getName().equals(name)) {
                return param;
            }
        }
        return null;
    }

    public List<? extends INodeConnector> getListConnector() { return listConnector; }

    public void setListConnector(List<? extends INodeConnector> listConnector) { this.listConnector = listConnector; }

    public boolean isActivate() { return activate; }

    public void setActivate(boolean activate) { this.activate = activate; }

    public boolean isStart() { return start; }

    public void setStart(boolean start) { this.start = start; }

    public boolean isDummy() { return dummy; }

    public void setDummy(boolean dummy) { this.dummy = dummy; }

    public boolean isSubProcessStart() { return subProcessStart; }

    public void setSubProcessStart(boolean subProcessStart) { this.subProcessStart = subProcessStart; }

    /** The first node of this node's subjob: up the incoming data flows. */
    public INode getSubProcessStartNode(boolean withConditions) {
        for (IConnection connection : incomingConnections) {
            if (connection.getLineStyle() != null && connection.getLineStyle().hasConnectionCategory(EConnectionType.DATA)
                    && connection.getSource() != null) {
                return connection.getSource().getSubProcessStartNode(withConditions);
            }
        }
        return this;
    }

    public INode getDesignSubjobStartNode() { return designSubjobStartNode; }

    public void setDesignSubjobStartNode(INode node) { this.designSubjobStartNode = node; }

    public INode getJobletNode() { return jobletNode; }

    public void setJobletNode(INode jobletNode) { this.jobletNode = jobletNode; }

    public IExternalNode getExternalNode() { return this instanceof IExternalNode ? (IExternalNode) this : null; }

    public IExternalData getExternalData() { return null; }

    public boolean isThereLinkWithHash() { return thereLinkWithHash; }

    public void setThereLinkWithHash(boolean value) { this.thereLinkWithHash = value; }

    public boolean isThereLinkWithMerge() { return !linkedMergeInfo.isEmpty(); }

    public Map<INode, Integer> getLinkedMergeInfo() { return linkedMergeInfo; }

    public boolean hasConditionalOutputs() { return hasConditionalOutputs; }

    public void setHasConditionalOutputs(boolean value) { this.hasConditionalOutputs = value; }

    public boolean isMultiplyingOutputs() { return multiplyingOutputs; }

    public void setIsMultiplyingOutputs(boolean value) { this.multiplyingOutputs = value; }

    public EConnectionType getVirtualLinkTo() { return virtualLinkTo; }

    public void setVirtualLinkTo(EConnectionType type) { this.virtualLinkTo = type; }

    private Integer mrGroupId;

    private int mrJobIDInGroup;

    private int mrJobInGroupCount;

    public Integer getMRGroupId() { return mrGroupId; }

    public void setMRGroupId(Integer mrGroupId) { this.mrGroupId = mrGroupId; }

    public int getMrJobIDInGroup() { return mrJobIDInGroup; }

    public void setMrJobIDInGroup(int id) { this.mrJobIDInGroup = id; }

    public int getMRJobInGroupCount() { return mrJobInGroupCount; }

    public void setMRJobInGroupCount(int count) { this.mrJobInGroupCount = count; }

    private String label;

    private List<INodeReturn> returns = new ArrayList<>();

    @Override
    public String getLabel() { return label == null ? getUniqueName() : label; }

    @Override
    public void setLabel(String label) { this.label = label; }

    @Override
    public List<? extends INodeReturn> getReturns() { return returns; }

    public void setReturns(List<INodeReturn> returns) { this.returns = returns; }

    private JobletReplaceNodeHandler replaceNodeHandler;

    public JobletReplaceNodeHandler getReplaceNodeHandler() { return replaceNodeHandler; }

    public void setReplaceNodeHandler(JobletReplaceNodeHandler replaceNodeHandler) { this.replaceNodeHandler = replaceNodeHandler; }

    private IExternalNode externalNodeSet;

    /** Gives the node the external editor node it opens (tMap, data-quality nodes...). */
    public void setExternalNode(IExternalNode externalNode) { this.externalNodeSet = externalNode; }

    /** The external node set on this node, or null. */
    public IExternalNode getExternalNodeSet() { return externalNodeSet; }

    private org.talend.daikon.properties.Properties componentProperties;

    /** The properties of a generic (new framework) component; null for others. */
    public org.talend.daikon.properties.Properties getComponentProperties() { return componentProperties; }

    public void setComponentProperties(org.talend.daikon.properties.Properties properties) { this.componentProperties = properties; }

    private String componentName;

    /** The name of the node's component: the one set, else its component's. */
    public String getComponentName() { return componentName != null ? componentName : component == null ? null : component.getName(); }

    public void setComponentName(String componentName) { this.componentName = componentName; }

    @SuppressWarnings("unchecked")
    public void addElementParameter(IElementParameter param) { ((List<IElementParameter>) getElementParameters()).add(param); }

    private boolean mrContainsReduce;

    private boolean mapOnlyAfterReduce;

    private boolean generatedAsVirtualComponent;

    public boolean isMrContainsReduce() { return mrContainsReduce; }

    public void setMrContainsReduce(boolean mrContainsReduce) { this.mrContainsReduce = mrContainsReduce; }

    public boolean isMapOnlyAfterReduce() { return mapOnlyAfterReduce; }

    public void setMapOnlyAfterReduce(boolean mapOnlyAfterReduce) { this.mapOnlyAfterReduce = mapOnlyAfterReduce; }

    @Override
    public boolean isGeneratedAsVirtualComponent() { return generatedAsVirtualComponent; }

    public void setGeneratedAsVirtualComponent(boolean generated) { this.generatedAsVirtualComponent = generated; }

    /** The node's schema attached to the connector; else the schema of its outgoing link on that connector. */
    @Override
    public IMetadataTable getMetadataFromConnector(String connector) {
        if (getMetadataList() != null) {
            for (IMetadataTable table : getMetadataList()) {
                if (java.util.Objects.equals(table.getAttachedConnector(), connector)) {
                    return table;
                }
            }
        }
        return INode.super.getMetadataFromConnector(connector);
    }
}
