// Stand-in for the studio host: one column of a schema.
package org.talend.core.model.metadata;

public interface IMetadataColumn {

    String getLabel();

    void setLabel(String label);

    /** The column's type id, e.g. "id_String". */
    String getTalendType();

    void setTalendType(String talendType);

    boolean isNullable();

    void setNullable(boolean nullable);

    IMetadataColumn clone();

    String getColumnName();

    String getType();

    Integer getLength();

    Integer getPrecision();

    String getPattern();

    boolean isKey();
}
