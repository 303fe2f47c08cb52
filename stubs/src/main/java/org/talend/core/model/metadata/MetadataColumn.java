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
}
