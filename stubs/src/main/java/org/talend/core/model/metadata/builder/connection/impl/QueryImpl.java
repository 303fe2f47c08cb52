// Stand-in for the studio host: a stored SQL query of a metadata connection.
package org.talend.core.model.metadata.builder.connection.impl;

import org.talend.core.model.metadata.builder.connection.Query;

public class QueryImpl extends AbstractMetadataObjectImpl implements Query {

    private String value;

    private boolean contextMode;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isContextMode() {
        return contextMode;
    }

    public void setContextMode(boolean contextMode) {
        this.contextMode = contextMode;
    }
}
