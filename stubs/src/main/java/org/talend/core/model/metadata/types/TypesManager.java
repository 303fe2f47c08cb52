// Stand-in for the studio host: maps the Talend types of columns to database types.
package org.talend.core.model.metadata.types;

public final class TypesManager {

    private TypesManager() {
    }

    /** Whether the database type suits the Talend type: a String column needs a character type, others any. */
    public static boolean checkDBType(String dbmsId, String talendType, String dbType) {
        return dbType != null && (!"id_String".equals(talendType) || dbType.toUpperCase().contains("CHAR")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public static String getDBTypeFromTalendType(String dbmsId, String talendType) {
        switch (talendType == null ? "" : talendType) { //$NON-NLS-1$
        case "id_Integer": //$NON-NLS-1$
            return "INT"; //$NON-NLS-1$
        case "id_Date": //$NON-NLS-1$
            return "DATETIME"; //$NON-NLS-1$
        default:
            return "VARCHAR"; //$NON-NLS-1$
        }
    }
}
