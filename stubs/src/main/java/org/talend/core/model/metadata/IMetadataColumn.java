// Stand-in for the studio host: one column of a schema.
package org.talend.core.model.metadata;

public interface IMetadataColumn {

    String getLabel();

    void setLabel(String label);

    String getOriginalDbColumnName();

    void setOriginalDbColumnName(String originalDbColumnName);

    String getType();

    void setType(String type);

    String getTalendType();

    void setTalendType(String talendType);

    String getPattern();

    void setPattern(String pattern);

    boolean isNullable();

    void setNullable(boolean nullable);

    boolean isReadOnly();

    void setReadOnly(boolean readOnly);

    IMetadataColumn clone();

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
}
