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
}
