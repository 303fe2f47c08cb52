// Stand-in for the studio host: helpers on the tables of database connections.
package org.talend.metadata.managment.ui.model;

import org.talend.core.model.metadata.builder.connection.DatabaseConnection;

public final class ProjectNodeHelper {

    private ProjectNodeHelper() {
    }

    /** Takes the table of that label out of the connection. */
    public static void removeTables(String label, Object schema, DatabaseConnection connection) {
        connection.getTables().removeIf(table -> label.equals(table.getLabel()));
    }
}
