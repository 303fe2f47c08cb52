// Stand-in for the studio host: a column of a metadata table.
package org.talend.core.model.metadata.builder.connection;

public interface MetadataColumn extends AbstractMetadataObject {

    String getOriginalField();

    void setOriginalField(String value);

    String getSourceType();

    void setSourceType(String value);

    String getTalendType();

    void setTalendType(String value);

    long getLength();

    void setLength(long value);

    long getPrecision();

    void setPrecision(long value);

    boolean isNullable();

    void setNullable(boolean value);

    boolean isKey();

    void setKey(boolean value);

    /** The column's name in the database; its label. */
    default String getName() {
        return getLabel();
    }

    default String getComment() {
        return null;
    }

    default String getPattern() {
        return null;
    }
}
