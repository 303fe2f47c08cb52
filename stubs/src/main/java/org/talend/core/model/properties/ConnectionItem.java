// Stand-in for the studio host: the repository item of a metadata connection.
package org.talend.core.model.properties;

import org.talend.core.model.metadata.builder.connection.Connection;

public interface ConnectionItem extends Item {

    Connection getConnection();

    void setConnection(Connection value);

    /** The kind of the connection (its database type...), or null. */
    default String getTypeName() {
        org.talend.core.model.metadata.builder.connection.Connection c = getConnection();
        return c instanceof org.talend.core.model.metadata.builder.connection.DatabaseConnection
                ? ((org.talend.core.model.metadata.builder.connection.DatabaseConnection) c).getDatabaseType() : null;
    }
}
