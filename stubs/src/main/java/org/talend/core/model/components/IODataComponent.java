// Stand-in for the studio host: one input or output of an external node: its link and schema.
package org.talend.core.model.components;

import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.process.IConnection;

public class IODataComponent {

    private final IConnection connection;

    private IMetadataTable table;

    public IODataComponent(IConnection connection, IMetadataTable table) {
        this.connection = connection;
        this.table = table;
    }

    public IConnection getConnection() {
        return connection;
    }

    public IMetadataTable getTable() {
        return table;
    }

    public void setTable(IMetadataTable table) {
        this.table = table;
    }
}
