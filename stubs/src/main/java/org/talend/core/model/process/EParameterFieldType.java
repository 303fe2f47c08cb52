// Stand-in for the studio host: the kinds of parameter field.
package org.talend.core.model.process;

public enum EParameterFieldType {
    TEXT,
    CHECK,
    CLOSED_LIST,
    OPENED_LIST,
    TABLE,
    MEMO,
    MEMO_SQL,
    MEMO_JAVA,
    FILE,
    DIRECTORY,
    COMPONENT_LIST,
    SCHEMA_TYPE,
    PASSWORD,
    TECHNICAL,
    CONNECTION_LIST,
    PROPERTY_TYPE,
    EXTERNAL,
    DBTABLE,
    COLUMN_LIST,
    PREV_COLUMN_LIST,
    LOOKUP_COLUMN_LIST;

    public String getName() {
        return name();
    }
}
