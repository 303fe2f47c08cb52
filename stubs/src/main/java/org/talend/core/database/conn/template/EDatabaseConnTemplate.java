// Stand-in for the studio host: the templates of database connections.
package org.talend.core.database.conn.template;

public enum EDatabaseConnTemplate {

    GODBC("Generic ODBC"), //$NON-NLS-1$
    ACCESS("Access"), //$NON-NLS-1$
    GENERAL_JDBC("JDBC"), //$NON-NLS-1$
    MYSQL("MySQL"); //$NON-NLS-1$

    private final String displayName;

    EDatabaseConnTemplate(String displayName) {
        this.displayName = displayName;
    }

    public String getDBDisplayName() {
        return displayName;
    }
}
