// Stand-in for the studio host: reads the values of database connection parameters (context variables resolved).
package org.talend.core.repository.utils;

import org.talend.core.model.metadata.builder.connection.DatabaseConnection;

public final class DatabaseConnectionParameterUtil {

    private DatabaseConnectionParameterUtil() {
    }

    /** The value itself: the stand-in keeps no contexts to resolve. */
    public static String getTrueParamValue(DatabaseConnection connection, String value) {
        return value;
    }
}
