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
}
