// Stand-in for the studio host: reads the tables of a metadata connection.
package org.talend.cwm.helper;

import java.util.LinkedHashSet;
import java.util.Set;

import org.talend.core.model.metadata.builder.connection.Connection;
import org.talend.core.model.metadata.builder.connection.MetadataTable;

public final class ConnectionHelper {

    private ConnectionHelper() {
    }

    public static Set<MetadataTable> getTables(Connection connection) {
        return new LinkedHashSet<MetadataTable>(connection.getTables());
    }

    /** Adds the packages (catalogs, schemas) to the connection. */
    public static void addPackages(java.util.Collection<orgomg.cwm.objectmodel.core.Package> packages, Connection connection) {
        connection.getDataPackage().addAll(packages);
    }
}
