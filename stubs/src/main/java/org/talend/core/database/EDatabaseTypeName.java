// Stand-in for the studio host: the database types the studio connects to: the type id saved in a connection, the xml name of its
// mapping, its display name and its product.
package org.talend.core.database;

public enum EDatabaseTypeName {
    ORACLEFORSID("ORACLE_SID", "ORACLE_SID", "Oracle with SID", "ORACLE"), //$NON-NLS-1$
    ORACLESN("ORACLE_SERVICE_NAME", "ORACLE_SERVICE_NAME", "Oracle with service name", "ORACLE"), //$NON-NLS-1$
    ORACLE_OCI("ORACLE_OCI", "ORACLE_OCI", "Oracle OCI", "ORACLE"), //$NON-NLS-1$
    ORACLE_CUSTOM("ORACLE_CUSTOM", "ORACLE_CUSTOM", "Oracle Custom", "ORACLE"), //$NON-NLS-1$
    SYBASEASE("SYBASE", "SYBASE", "Sybase (ASE and IQ)", "SYBASE"), //$NON-NLS-1$
    INFORMIX("INFORMIX", "INFORMIX", "Informix", "INFORMIX"), //$NON-NLS-1$
    INGRES("INGRES", "INGRES", "Ingres", "INGRES"), //$NON-NLS-1$
    AS400("AS400", "AS400", "AS400", "AS400"), //$NON-NLS-1$
    MYSQL("MYSQL", "MYSQL", "MySQL", "MYSQL"), //$NON-NLS-1$
    MSSQL("SQL_SERVER", "SQL_SERVER", "Microsoft SQL Server", "SQL_SERVER"), //$NON-NLS-1$
    TERADATA("TERADATA", "TERADATA", "Teradata", "TERADATA"), //$NON-NLS-1$
    PSQL("POSTGRESQL", "POSTGRESQL", "PostgreSQL", "POSTGRESQL"); //$NON-NLS-1$

    private final String dbType;

    private final String xmlName;

    private final String displayName;

    private final String product;

    EDatabaseTypeName(String dbType, String xmlName, String displayName, String product) {
        this.dbType = dbType;
        this.xmlName = xmlName;
        this.displayName = displayName;
        this.product = product;
    }

    public String getXmlName() {
        return xmlName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getProduct() {
        return product;
    }

    public static EDatabaseTypeName getTypeFromDbType(String dbType) {
        for (EDatabaseTypeName type : values()) {
            if (type.dbType.equalsIgnoreCase(dbType) || type.displayName.equalsIgnoreCase(dbType)) {
                return type;
            }
        }
        return null;
    }

    /** The first type of that product ("MYSQL"...), or null. */
    public static EDatabaseTypeName getTypeFromProductName(String productName) {
        for (EDatabaseTypeName type : values()) {
            if (type.product.equalsIgnoreCase(productName)) {
                return type;
            }
        }
        return null;
    }

    public static EDatabaseTypeName getTypeFromDisplayName(String name) {
        for (EDatabaseTypeName type : values()) {
            if (type.displayName.equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}
