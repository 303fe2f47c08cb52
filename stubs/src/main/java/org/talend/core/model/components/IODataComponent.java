// Stand-in for the studio host: a schema change on one link, the link's current schema and the new one.
package org.talend.core.model.components;

import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.IConnection;

public class IODataComponent {

    private final IConnection connection;

    private final IMetadataTable newMetadataTable;

    public IODataComponent(IConnection connection, IMetadataTable newMetadataTable) {
        this.connection = connection;
        this.newMetadataTable = newMetadataTable;
    }

    public String getName() {
        return connection.getName();
    }

    public String getUniqueName() {
        return connection.getUniqueName();
    }

    public EConnectionType getConnectionType() {
        return connection.getLineStyle();
    }

    /** The schema the link carries now. */
    public IMetadataTable getConnMetadataTable() {
        return connection.getMetadataTable();
    }

    /** The schema the link will carry. */
    public IMetadataTable getNewMetadataTable() {
        return newMetadataTable;
    }

    /** The schema to use: the new one. */
    public IMetadataTable getTable() {
        return newMetadataTable;
    }
}
