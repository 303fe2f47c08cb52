// Stand-in for the API-first core library: a proposed column for a request field.
package org.talend.apifirst.core.mapping;

import org.talend.apifirst.core.model.SchemaRow;

public class MappingRule {

    private final SchemaRow.Origin origin;

    private final String sourcePath;

    private final String targetColumn;

    private final String targetTalendType;

    private final boolean required;

    public MappingRule(SchemaRow.Origin origin, String sourcePath, String targetColumn, String targetTalendType,
            boolean required) {
        this.origin = origin;
        this.sourcePath = sourcePath;
        this.targetColumn = targetColumn;
        this.targetTalendType = targetTalendType;
        this.required = required;
    }

    public SchemaRow.Origin getOrigin() {
        return origin;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public String getTargetColumn() {
        return targetColumn;
    }

    public String getTargetTalendType() {
        return targetTalendType;
    }

    public boolean isRequired() {
        return required;
    }
}
