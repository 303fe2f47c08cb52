// Stand-in for the studio host: builds the JDBC URL of a database connection from its settings.
package org.talend.core.database.conn;

public final class DatabaseConnStrUtil {

    private DatabaseConnStrUtil() {
    }

    /** A URL of the form jdbc:<type>://host:port/database, the additional parameters after "?". */
    public static String getURLString(String dbType, String dbVersion, String host, String login, String password, String port,
            String sid, String file, String datasource, String dbRootPath, String additionParam) {
        // Unlike the host's per-type templates, every type gets this one form.
        String url = "jdbc:" + (dbType == null ? "" : dbType.toLowerCase()) + "://" + host + (port == null || port.isEmpty() ? "" : ":" + port) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                + "/" + (sid == null ? "" : sid); //$NON-NLS-1$ //$NON-NLS-2$
        return additionParam == null || additionParam.isEmpty() ? url : url + "?" + additionParam; //$NON-NLS-1$
    }
}
