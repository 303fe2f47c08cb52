// Stand-in for the studio host: names of the parameters every node or link has.
package org.talend.designer.core.model.components;

public enum EParameterName {
    UNIQUE_NAME,
    TSTATCATCHER_STATS,
    MONITOR_CONNECTION,
    DB_TYPE,
    DBNAME,
    DBFILE,
    ACTIVATE,
    COMPONENT_NAME;

    public String getName() {
        return name();
    }
}
