// Stand-in for the studio host: one column of a schema that keeps what was set on it.
package org.talend.core.model.metadata;

public class MetadataColumn implements IMetadataColumn {

    private String label;

    private String talendType;

    private boolean nullable = true;

    public MetadataColumn() {
    }

    public MetadataColumn(String label, String talendType, boolean nullable) {
        this.label = label;
        this.talendType = talendType;
        this.nullable = nullable;
    }

    public String getLabel() { return label; }

    public void setLabel(String label) { this.label = label; }

    public String getTalendType() { return talendType; }

    public void setTalendType(String talendType) { this.talendType = talendType; }

    public boolean isNullable() { return nullable; }

    public void setNullable(boolean nullable) { this.nullable = nullable; }

    /**
     * Copies only label, type and nullability, leaving length, precision, key, comment, default,
     * id and the rest unset, whereas the host's column copies all of its attributes.
     */
    @Override
    public IMetadataColumn clone() {
        return new MetadataColumn(label, talendType, nullable);
    }

    private String originalDbColumnName;

    private String type;

    private String pattern;

    private boolean readOnly;

    @Override
    public String getOriginalDbColumnName() {
        return originalDbColumnName;
    }

    @Override
    public void setOriginalDbColumnName(String originalDbColumnName) {
        this.originalDbColumnName = originalDbColumnName;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getPattern() {
        return pattern;
    }

    @Override
    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    @Override
    public boolean isReadOnly() {
        return readOnly;
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    private Integer length;

    private Integer precision;

    private boolean key;

    private String comment;

    private String defaultValue;

    private boolean custom;

    public Integer getLength() { return length; }

    public void setLength(Integer length) { this.length = length; }

    public Integer getPrecision() { return precision; }

    public void setPrecision(Integer precision) { this.precision = precision; }

    public boolean isKey() { return key; }

    public void setKey(boolean key) { this.key = key; }

    public String getComment() { return comment; }

    public void setComment(String comment) { this.comment = comment; }

    public String getDefault() { return defaultValue; }

    public void setDefault(String defaultValue) { this.defaultValue = defaultValue; }

    public boolean isCustom() { return custom; }

    public void setCustom(boolean custom) { this.custom = custom; }

    private String columnName;

    /** The column's name in the source; its label when not set. */
    @Override
    public String getColumnName() {
        return columnName != null ? columnName : label;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    private String id;

    @Override
    public String getId() { return id; }

    @Override
    public void setId(String id) { this.id = id; }
}
