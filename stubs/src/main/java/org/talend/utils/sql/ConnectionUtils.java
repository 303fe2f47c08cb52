// Stand-in for the vendor's utils library: JDBC connection helpers.
package org.talend.utils.sql;

import java.sql.Connection;
import java.sql.SQLException;

public final class ConnectionUtils {

    private ConnectionUtils() {
    }

    /** Closes the connection if it is open; false when closing failed. */
    public static boolean closeConnection(Connection connection) {
        try {
            if (connection != null && !connection.isClosed()) {
                connection.close();
            }
            return true;
        } catch (SQLException e) {
            return false;
        }
    }
}
