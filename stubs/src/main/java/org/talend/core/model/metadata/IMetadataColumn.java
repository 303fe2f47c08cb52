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

    /** Same label, type, key, nullability, length and precision. */
    default boolean sameMetacolumnAs(IMetadataColumn other) {
        return other != null && java.util.Objects.equals(getLabel(), other.getLabel())
                && java.util.Objects.equals(getTalendType(), other.getTalendType()) && isKey() == other.isKey()
                && isNullable() == other.isNullable() && java.util.Objects.equals(getLength(), other.getLength())
                && java.util.Objects.equals(getPrecision(), other.getPrecision());
    }

    /** The column's id, kept across renames; none unless the column keeps one. */
    default String getId() {
        return null;
    }

    default void setId(String id) {
        throw new UnsupportedOperationException("setId"); //$NON-NLS-1$
    }
}
