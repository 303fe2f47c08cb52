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

    /** Whether the schema has a dynamic column (type id_Dynamic). */
    default boolean isDynamicSchema() {
        for (IMetadataColumn column : getListColumns()) {
            if ("id_Dynamic".equals(column.getTalendType())) {
                return true;
            }
        }
        return false;
    }
}
