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
}
