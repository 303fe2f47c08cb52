// Stand-in for the studio host: a link between two nodes that keeps what was set on it.
package org.talend.core.model.process;

import org.talend.core.model.metadata.IMetadataTable;

public abstract class AbstractConnection implements IConnection {

    private String name;

    private String uniqueName;

    private EConnectionType lineStyle;

    private IMetadataTable metadataTable;

    private String connectorName;

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getUniqueName() { return uniqueName; }

    public void setUniqueName(String uniqueName) { this.uniqueName = uniqueName; }

    public EConnectionType getLineStyle() { return lineStyle; }

    public void setLineStyle(EConnectionType lineStyle) { this.lineStyle = lineStyle; }

    public IMetadataTable getMetadataTable() { return metadataTable; }

    public void setMetadataTable(IMetadataTable metadataTable) { this.metadataTable = metadataTable; }

    public String getConnectorName() { return connectorName; }

    public void setConnectorName(String connectorName) { this.connectorName = connectorName; }
}
