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
    LOOKUP_COLUMN_LIST,
    PROCESS_TYPE,
    QUERYSTORE_TYPE,
    SCHEMA_REFERENCE,
    SCHEMA_XPATH_QUERYS,
    VALIDATION_RULE_TYPE;

    public String getName() {
        return name();
    }

    /** The type of the given name, or null. */
    public static EParameterFieldType getFieldTypeByName(String name) {
        for (EParameterFieldType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }
}
