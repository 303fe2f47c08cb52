// Stand-in for the studio host: a schema (the columns a link or node carries).
package org.talend.core.model.metadata;

import java.util.List;

public interface IMetadataTable {

    String getTableName();

    void setTableName(String name);

    List<IMetadataColumn> getListColumns();

    void setListColumns(List<IMetadataColumn> columns);

    /** The column with that label, or null. */
    IMetadataColumn getColumn(String label);

    IMetadataTable clone();

    default String getAttachedConnector() {
        return null;
    }

    /** The same columns (label and type), in order. */
    default boolean sameMetadataAs(IMetadataTable other) {
        if (other == null || getListColumns().size() != other.getListColumns().size()) {
            return false;
        }
        for (int i = 0; i < getListColumns().size(); i++) {
            IMetadataColumn a = getListColumns().get(i);
            IMetadataColumn b = other.getListColumns().get(i);
            if (!java.util.Objects.equals(a.getLabel(), b.getLabel()) || !java.util.Objects.equals(a.getTalendType(), b.getTalendType())) {
                return false;
            }
        }
        return true;
    }

    default void setAttachedConnector(String connector) {
        throw new UnsupportedOperationException("setAttachedConnector"); //$NON-NLS-1$
    }

    /** The same comparison; the options (which column attributes to ignore) are not told apart here. */
    default boolean sameMetadataAs(IMetadataTable other, int options) {
        return sameMetadataAs(other);
    }

    /** Whether the schema has a dynamic column (type id_Dynamic). */
    default boolean isDynamicSchema() {
        for (IMetadataColumn column : getListColumns()) {
            if ("id_Dynamic".equals(column.getTalendType())) {
                return true;
            }
        }
        return false;
    }

    default List<IMetadataColumn> getOriginalColumns() {
        return getListColumns();
    }

    default void setOriginalColumns(List<IMetadataColumn> columns) {
    }

    default List<IMetadataColumn> getListUnusedColumns() {
        return new java.util.ArrayList<>();
    }

    default void setUnusedColumns(List<IMetadataColumn> columns) {
    }

    default String getLabel() {
        return getTableName();
    }

    default java.util.Map<String, String> getAdditionalProperties() {
        return new java.util.HashMap<>();
    }
}
