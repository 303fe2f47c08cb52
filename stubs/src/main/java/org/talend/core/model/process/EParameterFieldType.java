// Stand-in for the studio host: the kinds of property-sheet fields.
package org.talend.core.model.process;

public enum EParameterFieldType {
    TEXT,
    SCHEMA_TYPE
}
