// Stand-in for the studio host: a database product's type mapping: its db types and the db type each Java type maps to by default.
package org.talend.core.model.metadata;

import java.util.LinkedHashMap;
import java.util.Map;

public class Dbms {

    private final String id;

    private final String product;

    /** db type -> { ignoreLength, ignorePrecision, precisionBeforeLength } */
    private final Map<String, boolean[]> dbTypes = new LinkedHashMap<>();

    private final Map<String, String> defaultDbTypes = new LinkedHashMap<>();

    public Dbms(String id, String product) {
        this.id = id;
        this.product = product;
    }

    public String getId() {
        return id;
    }

    public String getProduct() {
        return product;
    }

    public Dbms addDbType(String dbType, boolean ignoreLength, boolean ignorePrecision, boolean preBeforeLength) {
        dbTypes.put(dbType, new boolean[] { ignoreLength, ignorePrecision, preBeforeLength });
        return this;
    }

    public Dbms addDefault(String talendType, String dbType) {
        defaultDbTypes.put(talendType, dbType);
        return this;
    }

    public Map<String, boolean[]> getDbTypes() {
        return dbTypes;
    }

    public Map<String, String> getDefaultDbTypes() {
        return defaultDbTypes;
    }
}
