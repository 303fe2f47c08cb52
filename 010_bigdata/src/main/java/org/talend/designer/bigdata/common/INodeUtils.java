package org.talend.designer.bigdata.common;

import java.util.ArrayList;
import java.util.List;

import org.talend.core.model.process.AbstractNode;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.INode;
import org.talend.designer.core.model.process.DataConnection;

/**
 * Utility class for org.talend.core.model.process.INode.
 */
public class INodeUtils {

    private INodeUtils() {
    }

    /**
     * Only a value whose string form is exactly "true" (case-sensitive) counts as true; a Boolean
     * true and the string "true" both qualify.
     */
    public static Boolean isParameterTrue(INode node, String parameter) {
        return "true".equals(node.getElementParameter(parameter).getValue().toString());
    }

    /**
     * Check if the INode(component) has at least one incoming data connection.
     */
    public static boolean hasIncomingConnections(INode dataNode) {
        for (IConnection inConn : dataNode.getIncomingConnections()) {
            // 2 is the data connection category
            if (inConn.getLineStyle().hasConnectionCategory(2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check if the INode(component) has at least one outgoing data connection.
     */
    public static boolean hasOutgoingConnections(INode dataNode) {
        for (IConnection outConn : dataNode.getOutgoingConnections()) {
            // 2 is the data connection category
            if (outConn.getLineStyle().hasConnectionCategory(2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check if the INode(component) has both incoming and outgoing data connections.
     */
    public static boolean isProcessingComponent(AbstractNode dataNode) {
        if (hasIncomingConnections(dataNode) && hasOutgoingConnections(dataNode)) {
            return true;
        }
        return false;
    }

    /**
     * Finds the entry point of an independent processing subjob.
     */
    public static INode getBranchStartNode(INode currentStartNode) {
        // Follow the upstream chain while there is a single OnSubjobOk incoming connection.
        List<? extends IConnection> inConns = currentStartNode.getIncomingConnections(EConnectionType.ON_SUBJOB_OK);

        // The chain is followed only through exactly one OnSubjobOk link; with none or several,
        // the current node is the branch start.
        if (inConns != null && inConns.size() == 1) {
            return getBranchStartNode(inConns.get(0).getSource());
        }
        return currentStartNode;
    }

    /**
     * Add data node ({@link INode}) to a given data node list if the list does not already contains it.
     * 
     * @param dataNodeList the data node list to complete
     * @param dataNode the data node to add to the list
     * @return the added node if it has be add to the list or the conflicted INode if already in the list
     */
    @SuppressWarnings("unchecked")
    public static INode addDataNode(INode dataNode, List<? extends INode> dataNodeList) {
        // A null node is returned as is and the list is left unchanged. Nodes are matched by
        // unique name, not identity, so the node already in the list is returned instead of the
        // argument. The node must be an AbstractNode to be added.
        if (dataNode != null) {
            String addedUniqueName = dataNode.getUniqueName();
            for (INode node : dataNodeList) {
                String uniqueName = node.getUniqueName();
                if (addedUniqueName.equals(uniqueName)) {
                    return node;
                }
            }

            ((List<INode>) dataNodeList).add((AbstractNode) dataNode);
        }

        return dataNode;
    }

    /**
     * Inserts the given OnSubjobOk connection into the outgoing connections of the start node, after its data
     * connections.
     */
    public static void addOutgoingConnectionsforTSortRow(INode startNode, DataConnection onSubjobOKConn){
        // Counts the data connections, so the new connection is inserted right after them.
        // Example: [data, data, OnSubjobOk(id 1)] gives index 2; the existing link becomes id 2
        // and the new one takes id 1.
        int index = 0;

        List<DataConnection> outgoingSortedConns = startNode.getOutgoingSortedConnections();
        if (outgoingSortedConns != null) {
            for (DataConnection outgoingSortedConn : outgoingSortedConns) {
                if (outgoingSortedConn.getLineStyle() == EConnectionType.ON_SUBJOB_OK) {
                    outgoingSortedConn.setOutputId(outgoingSortedConn.getOutputId() + 1);

                    // The new connection's output id is set only when an OnSubjobOk link already
                    // exists; otherwise it keeps its own id.
                    onSubjobOKConn.setOutputId(1);
                } else if (outgoingSortedConn.getLineStyle().hasConnectionCategory(2)) {
                    index++;
                }
            }
        } else {
            // A node without sorted outgoing connections gets a new list, which then holds only
            // the inserted connection.
            outgoingSortedConns = new ArrayList<DataConnection>();
            startNode.setOutgoingConnections(outgoingSortedConns);
        }

        outgoingSortedConns.add(index, onSubjobOKConn);
        
        startNode.setOutgoingConnections(outgoingSortedConns);

    }
}
