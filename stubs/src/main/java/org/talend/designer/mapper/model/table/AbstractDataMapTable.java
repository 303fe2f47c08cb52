// Stand-in for the studio host's tMap: a table of the mapper, its entries in a table model.
package org.talend.designer.mapper.model.table;

import java.util.List;

import org.talend.commons.ui.swt.extended.table.ExtendedTableModel;
import org.talend.designer.abstractmap.model.table.IDataMapTable;
import org.talend.designer.abstractmap.model.tableentry.IColumnEntry;
import org.talend.designer.mapper.managers.MapperManager;

public abstract class AbstractDataMapTable implements IDataMapTable {

    private final MapperManager mapperManager;

    private String name;

    private boolean minimized;

    private SIZE_STATE sizeState = SIZE_STATE.INTERMEDIATE;

    private final ExtendedTableModel<IColumnEntry> columnEntries;

    public AbstractDataMapTable(MapperManager mapperManager, String name) {
        this.mapperManager = mapperManager;
        this.name = name;
        this.columnEntries = new ExtendedTableModel<>(name + " : model for Columns"); //$NON-NLS-1$
    }

    public MapperManager getMapperManager() { return mapperManager; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public boolean isMinimized() { return minimized; }

    public void setMinimized(boolean minimized) { this.minimized = minimized; }

    public SIZE_STATE getSizeState() { return sizeState; }

    public void setSizeState(SIZE_STATE sizeState) { this.sizeState = sizeState; }

    public ExtendedTableModel<IColumnEntry> getTableColumnsEntriesModel() { return columnEntries; }

    public List<IColumnEntry> getColumnEntries() { return columnEntries.getBeansList(); }
}
