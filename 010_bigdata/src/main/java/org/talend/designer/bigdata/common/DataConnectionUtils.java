/*
 * Static helpers that filter a node's links down to data links and attach a connection to its two
 * nodes, by setting its ends and adding it to both nodes' connection lists.
 */
package org.talend.designer.bigdata.common;

import java.util.ArrayList;
import java.util.List;

import org.talend.core.model.process.AbstractConnection;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.INode;

public class DataConnectionUtils {

    private DataConnectionUtils() {
    }

    /**
     * Returns a new list holding only the connections whose line style is in category 2, kept in
     * input order. An empty input gives an empty list.
     */
    public static List<IConnection> getDataConnections(List<? extends IConnection> iConnections) {
        List<IConnection> dataConnections = new ArrayList<IConnection>();
        for (IConnection iConnection : iConnections) {
            // category 2: data connections
            if (iConnection.getLineStyle().hasConnectionCategory(2)) {
                dataConnections.add(iConnection);
            }
        }
        return dataConnections;
    }

    @SuppressWarnings("unchecked")
    public static void linkTogether(AbstractConnection connection, INode source, INode target) {
        connection.setSource(source);
        connection.setTarget(target);
        List<IConnection> outgoingConnections = (List<IConnection>) source.getOutgoingConnections();
        outgoingConnections.add(connection);
        source.setOutgoingConnections(outgoingConnections);
        List<IConnection> incomingConnections = (List<IConnection>) target.getIncomingConnections();
        incomingConnections.add(connection);
        target.setIncomingConnections(incomingConnections);
    }

    @SuppressWarnings("unchecked")
    public static void addLinkBetween(AbstractConnection connection, INode source, INode target) {
        connection.setSource(source);
        connection.setTarget(target);
        connection.setCondition(""); //$NON-NLS-1$
        ((List<IConnection>) source.getOutgoingConnections()).add(0, connection);
        ((List<IConnection>) target.getIncomingConnections()).add(connection);
    }

}
