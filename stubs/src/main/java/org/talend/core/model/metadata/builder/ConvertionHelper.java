// Stand-in for the studio host: turns a saved connection into its resolved settings.
package org.talend.core.model.metadata.builder;

import org.talend.core.model.metadata.IMetadataConnection;
import org.talend.core.model.metadata.builder.connection.Connection;
import org.talend.core.model.metadata.builder.connection.DatabaseConnection;

public final class ConvertionHelper {

    private ConvertionHelper() {
    }

    public static IMetadataConnection convert(Connection connection) {
        if (!(connection instanceof DatabaseConnection)) {
            return null;
        }
        DatabaseConnection conn = (DatabaseConnection) connection;
        return new IMetadataConnection() {

            private String additionalParams = convertAdditionalParameters(conn);

            @Override
            public String getDbType() {
                return conn.getDatabaseType();
            }

            @Override
            public String getUrl() {
                return conn.getURL();
            }

            @Override
            public String getUsername() {
                return conn.getUsername();
            }

            @Override
            public String getPassword() {
                return conn.getRawPassword();
            }

            @Override
            public String getDatabase() {
                return conn.getSID();
            }

            @Override
            public String getSchema() {
                return conn.getUiSchema();
            }

            @Override
            public String getServerName() {
                return conn.getServerName();
            }

            @Override
            public String getDriverClass() {
                return conn.getDriverClass();
            }

            @Override
            public String getDriverJarPath() {
                return null;
            }

            @Override
            public String getDbVersionString() {
                // Null in this stub even when the connection stores a version, whereas the host
                // gives the stored one.
                return null;
            }

            @Override
            public String getAdditionalParams() {
                return additionalParams;
            }

            @Override
            public void setAdditionalParams(String value) {
                additionalParams = value;
            }

            @Override
            public boolean isSupportNLS() {
                return false;
            }

            @Override
            public Object getCurrentConnection() {
                return conn;
            }
        };
    }

    /**
     * Always empty in this stub, whatever the connection holds.
     */
    public static String convertAdditionalParameters(DatabaseConnection conn) {
        return ""; //$NON-NLS-1$
    }

    /** The schema of a repository table. */
    public static org.talend.core.model.metadata.IMetadataTable convert(org.talend.core.model.metadata.builder.connection.MetadataTable table) {
        org.talend.core.model.metadata.MetadataTable result = new org.talend.core.model.metadata.MetadataTable();
        result.setTableName(table.getLabel());
        for (Object column : table.getColumns()) {
            org.talend.core.model.metadata.builder.connection.MetadataColumn c = (org.talend.core.model.metadata.builder.connection.MetadataColumn) column;
            // Only label and type are copied here; the host's conversion also carries length,
            // precision, nullability and key.
            org.talend.core.model.metadata.MetadataColumn converted = new org.talend.core.model.metadata.MetadataColumn();
            converted.setLabel(c.getLabel());
            converted.setTalendType(c.getTalendType());
            result.getListColumns().add(converted);
        }
        return result;
    }
}
