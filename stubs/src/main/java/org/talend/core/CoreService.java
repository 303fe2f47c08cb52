// Stand-in for the studio host: the core service, comparing schema columns by id.
package org.talend.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.talend.core.model.metadata.ColumnNameChanged;
import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.metadata.IMetadataTable;

public class CoreService implements ICoreService {

    private static IMetadataColumn byId(IMetadataTable table, String id) {
        for (IMetadataColumn column : table.getListColumns()) {
            if (Objects.equals(column.getId(), id)) {
                return column;
            }
        }
        return null;
    }

    @Override
    public List<ColumnNameChanged> getColumnNameChanged(IMetadataTable oldTable, IMetadataTable newTable) {
        List<ColumnNameChanged> changed = new ArrayList<>();
        for (IMetadataColumn column : oldTable.getListColumns()) {
            IMetadataColumn now = byId(newTable, column.getId());
            if (now != null && !now.getLabel().equals(column.getLabel())) {
                changed.add(new ColumnNameChanged(column.getLabel(), now.getLabel()));
            }
        }
        return changed;
    }

    @Override
    public List<ColumnNameChanged> getRemoveMetadataColumns(IMetadataTable oldTable, IMetadataTable newTable) {
        List<ColumnNameChanged> removed = new ArrayList<>();
        for (IMetadataColumn column : oldTable.getListColumns()) {
            if (byId(newTable, column.getId()) == null) {
                removed.add(new ColumnNameChanged(column.getLabel(), null));
            }
        }
        return removed;
    }
}
