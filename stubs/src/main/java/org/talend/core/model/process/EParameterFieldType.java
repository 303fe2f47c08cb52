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
    TECHNICAL;
}
