// Stand-in for the studio host: opens and keeps the JDBC connection the metadata wizards read from.
package org.talend.core.model.metadata.builder.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class ExtractMetaDataUtils {

    private static final ExtractMetaDataUtils INSTANCE = new ExtractMetaDataUtils();

    private Connection conn;

    private int queryTimeout;

    public static ExtractMetaDataUtils getInstance() {
        return INSTANCE;
    }

    public List<Object> getConnection(String dbType, String url, String username, String pwd, String dataBase,
            String schemaBase, String driverClassName, String driverJarPath, String dbVersion, String additionalParams,
            boolean supportNLS) throws SQLException {
        closeConnection(true);
        // Only url, username and pwd are used and no driver is loaded here; the studio's version
        // loads driverClassName from driverJarPath.
        conn = DriverManager.getConnection(url, username, pwd);
        List<Object> list = new ArrayList<>();
        list.add(conn);
        return list;
    }

    public Connection getConn() {
        return conn;
    }

    public void setQueryTimeout(int seconds) {
        queryTimeout = seconds;
    }

    public void setQueryStatementTimeout(Statement statement) throws SQLException {
        statement.setQueryTimeout(queryTimeout);
    }

    public void closeConnection(boolean closeAll) {
        if (conn != null) {
            try {
                conn.close();
            } catch (SQLException e) {
                // already closed
            }
            conn = null;
        }
    }
}
