// Stand-in for the studio host: answers the type-mapping questions of one database product.
package org.talend.core.model.metadata;

public class MappingTypeRetriever {

    private final Dbms dbms;

    public MappingTypeRetriever(Dbms dbms) {
        this.dbms = dbms;
    }

    public String getDefaultSelectedDbType(String talendType) {
        return dbms.getDefaultDbTypes().get(talendType);
    }

    private boolean flag(String dbType, int index) {
        boolean[] flags = dbType == null ? null : dbms.getDbTypes().get(dbType.toUpperCase());
        return flags != null && flags[index];
    }

    public boolean isLengthIgnored(String dbmsId, String dbType) {
        return flag(dbType, 0);
    }

    public boolean isPrecisionIgnored(String dbmsId, String dbType) {
        return flag(dbType, 1);
    }

    public boolean isPreBeforeLength(String dbmsId, String dbType) {
        return flag(dbType, 2);
    }
}
