// Stand-in for the studio host: the type mappings of the database products (the host reads them from its mapping files).
package org.talend.core.model.metadata;

import java.util.ArrayList;
import java.util.List;

/**
 * Knows only the two products built in the static block, with fixed flags and default types, so
 * any other product or id gives null, whereas the host reads a mapping for every database it
 * supports.
 */
public final class MetadataTalendType {

    private static final List<Dbms> DBMS = new ArrayList<>();

    static {
        DBMS.add(new Dbms("oracle_id", "ORACLE").addDbType("VARCHAR2", false, true, false) //$NON-NLS-1$
                .addDbType("NUMBER", false, false, false).addDbType("DATE", true, true, false) //$NON-NLS-1$
                .addDbType("CHAR", false, true, false).addDefault("id_String", "VARCHAR2") //$NON-NLS-1$
                .addDefault("id_Integer", "NUMBER").addDefault("id_Long", "NUMBER") //$NON-NLS-1$
                .addDefault("id_BigDecimal", "NUMBER").addDefault("id_Double", "NUMBER") //$NON-NLS-1$
                .addDefault("id_Date", "DATE").addDefault("id_Boolean", "CHAR")); //$NON-NLS-1$
        DBMS.add(new Dbms("sybase_id", "SYBASE").addDbType("VARCHAR", false, true, false) //$NON-NLS-1$
                .addDbType("INT", true, true, false).addDbType("NUMERIC", false, false, false) //$NON-NLS-1$
                .addDbType("DATETIME", true, true, false).addDbType("BIT", true, true, false) //$NON-NLS-1$
                .addDefault("id_String", "VARCHAR").addDefault("id_Integer", "INT") //$NON-NLS-1$
                .addDefault("id_Long", "NUMERIC").addDefault("id_BigDecimal", "NUMERIC") //$NON-NLS-1$
                .addDefault("id_Double", "NUMERIC").addDefault("id_Date", "DATETIME") //$NON-NLS-1$
                .addDefault("id_Boolean", "BIT")); //$NON-NLS-1$
    }

    private MetadataTalendType() {
    }

    public static Dbms getDefaultDbmsFromProduct(String product) {
        for (Dbms dbms : DBMS) {
            if (dbms.getProduct().equals(product)) {
                return dbms;
            }
        }
        return null;
    }

    public static MappingTypeRetriever getMappingTypeRetriever(String dbmsId) {
        for (Dbms dbms : DBMS) {
            if (dbms.getId().equals(dbmsId)) {
                return new MappingTypeRetriever(dbms);
            }
        }
        return null;
    }
}
