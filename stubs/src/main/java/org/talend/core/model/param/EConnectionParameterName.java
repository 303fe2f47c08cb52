// Stand-in for the studio host: names of connection parameters.
package org.talend.core.model.param;

public enum EConnectionParameterName {
    SNOWFLAKE_SCHEMA("Schema"); //$NON-NLS-1$

    private final String displayName;

    EConnectionParameterName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
