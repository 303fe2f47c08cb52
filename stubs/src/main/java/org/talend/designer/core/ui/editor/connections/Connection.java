// Stand-in for the studio host: a link drawn in the designer; it joins itself to its two nodes.
package org.talend.designer.core.ui.editor.connections;

import org.talend.core.model.process.AbstractConnection;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.INode;

public class Connection extends AbstractConnection {

    public Connection(INode source, INode target, EConnectionType lineStyle, String connectorName, String metaName,
            String linkName, String uniqueName, boolean monitorConnection) {
        setSource(source);
        setTarget(target);
        setLineStyle(lineStyle);
        setConnectorName(connectorName);
        setMetaName(metaName);
        setName(linkName);
        setUniqueName(uniqueName);
        setMonitorConnection(monitorConnection);
        for (org.talend.core.model.metadata.IMetadataTable table : source.getMetadataList()) {
            if (metaName == null || metaName.equals(table.getTableName())) {
                setMetadataTable(table);
                break;
            }
        }
        source.getOutgoingConnections().add(this);
        target.getIncomingConnections().add(this);
    }

    public Connection(INode source, INode target, EConnectionType lineStyle, String connectorName, String metaName,
            String linkName, boolean monitorConnection) {
        this(source, target, lineStyle, connectorName, metaName, linkName, linkName, monitorConnection);
    }

    private ConnectionLabel connectionLabel;

    /** The label of the link; its name unless set. */
    public ConnectionLabel getConnectionLabel() {
        if (connectionLabel == null) {
            connectionLabel = new ConnectionLabel(getName());
        }
        return connectionLabel;
    }
}
