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

    String getOriginalDbColumnName();

    void setOriginalDbColumnName(String originalDbColumnName);

    String getType();

    void setType(String type);

    String getPattern();

    void setPattern(String pattern);

    boolean isReadOnly();

    void setReadOnly(boolean readOnly);

    Integer getLength();

    void setLength(Integer length);

    Integer getPrecision();

    void setPrecision(Integer precision);

    boolean isKey();

    void setKey(boolean key);

    String getComment();

    void setComment(String comment);

    String getDefault();

    void setDefault(String defaultValue);

    boolean isCustom();

    String getColumnName();
}
