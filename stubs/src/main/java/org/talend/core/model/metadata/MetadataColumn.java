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

    @Override
    public IMetadataColumn clone() {
        return new MetadataColumn(label, talendType, nullable);
    }

    private String columnName;

    private String type;

    private Integer length;

    private Integer precision;

    private String pattern;

    private boolean key;

    /** The column's name in the source; its label when not set. */
    @Override
    public String getColumnName() {
        return columnName != null ? columnName : label;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    /** The column's database type. */
    @Override
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    @Override
    public Integer getPrecision() {
        return precision;
    }

    public void setPrecision(Integer precision) {
        this.precision = precision;
    }

    @Override
    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    @Override
    public boolean isKey() {
        return key;
    }

    public void setKey(boolean key) {
        this.key = key;
    }
}
