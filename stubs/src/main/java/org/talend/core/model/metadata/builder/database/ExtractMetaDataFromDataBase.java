// Stand-in for the studio host: reads the table names of a database connection.
package org.talend.core.model.metadata.builder.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.talend.core.model.metadata.IMetadataConnection;

public final class ExtractMetaDataFromDataBase {

    private ExtractMetaDataFromDataBase() {
    }

    public static List<String> returnTablesFormConnection(IMetadataConnection conn, int... timeout)
            throws ClassNotFoundException, InstantiationException, IllegalAccessException, SQLException {
        List<String> tables = new ArrayList<>();
        try (Connection connection = DriverManager.getConnection(conn.getUrl(), conn.getUsername(), conn.getPassword());
                ResultSet rs = connection.getMetaData().getTables(null, conn.getSchema(), null, new String[] { "TABLE" })) { //$NON-NLS-1$
            while (rs.next()) {
                tables.add(rs.getString("TABLE_NAME")); //$NON-NLS-1$
            }
        }
        return tables;
    }
}
