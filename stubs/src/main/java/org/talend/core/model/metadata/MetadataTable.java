// Stand-in for the studio host: a schema that keeps the columns added to it.
package org.talend.core.model.metadata;

import java.util.ArrayList;
import java.util.List;

public class MetadataTable implements IMetadataTable {

    private List<IMetadataColumn> listColumns = new ArrayList<>();

    @Override
    public List<IMetadataColumn> getListColumns() {
        return listColumns;
    }

    /** A copy with its own list of copied columns. */
    @Override
    public IMetadataTable clone() {
        MetadataTable copy = new MetadataTable();
        for (IMetadataColumn column : listColumns) {
            copy.listColumns.add(column.clone());
        }
        return copy;
    }
}
