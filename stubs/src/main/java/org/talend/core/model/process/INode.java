// Stand-in for the studio host: a node (component instance) of a job, as the designer and the code generator see it.
package org.talend.core.model.process;

import java.util.List;
import java.util.Map;

import org.talend.core.model.components.IComponent;
import org.talend.core.model.metadata.IMetadataTable;

public interface INode extends IElement {

    String getUniqueName();

    IComponent getComponent();

    IProcess getProcess();

    List<IConnection> getIncomingConnections();

    List<IConnection> getOutgoingConnections();

    List<? extends IConnection> getIncomingConnections(EConnectionType type);

    List<? extends IConnection> getOutgoingConnections(EConnectionType type);

    void setIncomingConnections(List<? extends IConnection> connections);

    void setOutgoingConnections(List<? extends IConnection> connections);

    @SuppressWarnings("rawtypes")
    List getOutgoingSortedConnections();

    List<IMetadataTable> getMetadataList();

    boolean isActivate();

    boolean isStart();

    boolean isDummy();

    boolean isSubProcessStart();

    INode getSubProcessStartNode(boolean withConditions);

    INode getDesignSubjobStartNode();

    INode getJobletNode();

    IExternalNode getExternalNode();

    IExternalData getExternalData();

    boolean isThereLinkWithHash();

    boolean isThereLinkWithMerge();

    Map<INode, Integer> getLinkedMergeInfo();

    boolean hasConditionalOutputs();

    boolean isMultiplyingOutputs();

    List<? extends INodeConnector> getListConnector();

    void setVirtualLinkTo(EConnectionType type);

    /** The label shown on the canvas; the unique name unless set. */
    default String getLabel() {
        return getUniqueName();
    }

    default void setLabel(String label) {
        throw new UnsupportedOperationException("setLabel");
    }

    /** The variables the node gives after it ran (NB_LINE...). */
    default List<? extends INodeReturn> getReturns() {
        return new java.util.ArrayList<>();
    }

    default void removeInput(IConnection connection) {
        getIncomingConnections().remove(connection);
    }

    default void removeOutput(IConnection connection) {
        getOutgoingConnections().remove(connection);
    }

    /** A node may start a subjob when no data flow comes in. */
    default boolean checkIfCanBeStart() {
        for (IConnection connection : getIncomingConnections()) {
            if (connection.isActivate() && connection.getLineStyle() != null
                    && connection.getLineStyle().hasConnectionCategory(EConnectionType.DATA)) {
                return false;
            }
        }
        return true;
    }

    /** The parameters and their child parameters. */
    default List<? extends IElementParameter> getElementParametersWithChildrens() {
        List<IElementParameter> all = new java.util.ArrayList<>(getElementParameters());
        for (IElementParameter param : getElementParameters()) {
            if (param.getChildParameters() != null) {
                all.addAll(param.getChildParameters().values());
            }
        }
        return all;
    }

    default void setComponent(IComponent component) {
        throw new UnsupportedOperationException("setComponent");
    }

    default void setMetadataList(List<IMetadataTable> metadataList) {
        throw new UnsupportedOperationException("setMetadataList");
    }

    default void setProcess(IProcess process) {
        throw new UnsupportedOperationException("setProcess");
    }

    default void setStart(boolean start) {
        throw new UnsupportedOperationException("setStart");
    }

    /** The properties of a generic (new framework) component; none for others. */
    default org.talend.daikon.properties.Properties getComponentProperties() {
        return null;
    }

    /** Whether the node stands for a virtual component's generated nodes. */
    default boolean isGeneratedAsVirtualComponent() {
        return false;
    }

    /** The node's schema of that table name, or null. */
    default IMetadataTable getMetadataTable(String tableName) {
        for (IMetadataTable table : getMetadataList()) {
            if (tableName != null && tableName.equals(table.getTableName())) {
                return table;
            }
        }
        return null;
    }

    /** The schema of the node's connector of that name (FLOW, REJECT...): the schema of its first outgoing link. */
    default IMetadataTable getMetadataFromConnector(String connector) {
        for (IConnection connection : getOutgoingConnections()) {
            if (connector.equals(connection.getConnectorName())) {
                return connection.getMetadataTable();
            }
        }
        return null;
    }

    /** The node's outgoing main links (FLOW_MAIN). */
    default List<? extends IConnection> getMainOutgoingConnections() {
        return getOutgoingConnections(EConnectionType.FLOW_MAIN);
    }

    /** The node's outgoing links of any of those types. */
    default List<? extends IConnection> getOutgoingConnections(EConnectionType[] types) {
        List<IConnection> result = new java.util.ArrayList<>();
        for (IConnection connection : getOutgoingConnections()) {
            if (java.util.Arrays.asList(types).contains(connection.getLineStyle())) {
                result.add(connection);
            }
        }
        return result;
    }

    /** The node's outgoing links from its connector of that name (FLOW, REJECT...). */
    default List<? extends IConnection> getOutgoingConnections(String connectorName) {
        List<IConnection> result = new java.util.ArrayList<>();
        for (IConnection connection : getOutgoingConnections()) {
            if (connectorName.equals(connection.getConnectorName())) {
                result.add(connection);
            }
        }
        return result;
    }

    /** The node's connector of that link type, or null. */
    default INodeConnector getConnectorFromType(EConnectionType type) {
        for (INodeConnector connector : getListConnector()) {
            if (connector.getDefaultConnectionType() == type) {
                return connector;
            }
        }
        return null;
    }

    default INodeConnector getConnectorFromName(String name) {
        for (INodeConnector connector : getListConnector()) {
            if (connector.getName().equals(name)) {
                return connector;
            }
        }
        return null;
    }

    default IElementParameter getElementParameterFromField(EParameterFieldType fieldType) {
        for (IElementParameter param : getElementParameters()) {
            if (param.getFieldType() == fieldType) {
                return param;
            }
        }
        return null;
    }

    default boolean isELTComponent() {
        return getComponent() != null && getComponent().getName() != null && getComponent().getName().startsWith("tELT");
    }
}
