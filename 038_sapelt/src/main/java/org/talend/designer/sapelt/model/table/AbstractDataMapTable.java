/*
 * Base for the mapper's table models: it keeps a table name, a minimized flag, the metadata table,
 * the owning MapperManager and a list of column entries wrapped in an ExtendedTableModel.
 * Subclasses fill dataMapTableEntries directly in initFromExternalData, while later adds, removals
 * and swaps go through the model, and getColumnEntries reads back the model's bean list. Several
 * members of the shared table interface are fixed here: the title is the name, the size state is
 * null, and the read-only flag is always false and cannot be set.
 */
package org.talend.designer.sapelt.model.table;

import java.util.ArrayList;
import java.util.List;

import org.talend.commons.ui.swt.extended.table.ExtendedTableModel;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.designer.abstractmap.model.table.IDataMapTable;
import org.talend.designer.abstractmap.model.tableentry.IColumnEntry;
import org.talend.designer.sapelt.managers.MapperManager;
import org.talend.designer.sapelt.model.emf.sapelt.AbstractTable;

public abstract class AbstractDataMapTable implements
		org.talend.designer.abstractmap.model.table.IDataMapTable{

	/**
	 * The list handed to the column model at construction, so entries added here during
	 * initialisation are the ones the model presents.
	 */
	protected List<IColumnEntry> dataMapTableEntries = new ArrayList<IColumnEntry>();

	protected boolean minimized;

	protected String name;

	private ExtendedTableModel<IColumnEntry> tableColumnsEntriesModel;

	protected MapperManager mapperManager;

	protected IMetadataTable metadataTable;

	/**
	 * The fields are assigned before the null check, but a null name still ends the constructor
	 * with IllegalArgumentException, so no table is ever built without a name.
	 */
	public AbstractDataMapTable(MapperManager mapperManager,
			IMetadataTable metadataTable, String name) {
		this.mapperManager = mapperManager;
		this.metadataTable = metadataTable;
		this.name = name;
		if (name == null) {
			throw new IllegalArgumentException(
					"Name of IDataMapTable can't be null"); //$NON-NLS-1$
		}
		// The model label is the name plus a fixed suffix, e.g. "row1" gives "row1 : model for
		// Columns".
		this.tableColumnsEntriesModel = new ExtendedTableModel<IColumnEntry>(
				name + " : model for Columns", dataMapTableEntries); //$NON-NLS-1$
	}

	/**
	 * This constructor leaves metadataTable null until setMetadataTable is called.
	 */
	public AbstractDataMapTable(MapperManager mapperManager, String name) {
		this.mapperManager = mapperManager;
		this.name = name;
		if (name == null) {
			throw new IllegalArgumentException(
					"Name of IDataMapTable can't be null"); //$NON-NLS-1$
		}
		this.tableColumnsEntriesModel = new ExtendedTableModel<IColumnEntry>(
				name + " : model for Columns", dataMapTableEntries); //$NON-NLS-1$
	}

	/**
	 * With a null external table, minimized keeps its default of false.
	 */
	protected void initFromExternalData(AbstractTable externalMapperTable) {
		if (externalMapperTable != null) {
			minimized = externalMapperTable.isMinimized();
		}
	}

	public List<IColumnEntry> getColumnEntries() {
		return tableColumnsEntriesModel.getBeansList();
	}

	public void removeColumnEntry(IColumnEntry dataMapTableEntry) {
		tableColumnsEntriesModel.remove(dataMapTableEntry);
	}

	public void addColumnEntry(IColumnEntry dataMapTableEntry) {
		tableColumnsEntriesModel.add(dataMapTableEntry);
	}

	public void addColumnEntry(IColumnEntry dataMapTableEntry, int index) {
		tableColumnsEntriesModel.add(dataMapTableEntry, index);
	}

	public String getName() {
		return name;
	}
	/**
	 * Renaming does not change the label the column model was built with.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public boolean isMinimized() {
		return minimized;
	}
	public void setMinimized(boolean minimized) {
		this.minimized = minimized;
	}

	public ExtendedTableModel<IColumnEntry> getTableColumnsEntriesModel() {
		return tableColumnsEntriesModel;
	}

	public void swapColumnElements(List<Integer> indicesOrigin, List<Integer> listIndexTarget) {
		tableColumnsEntriesModel.swapElements(indicesOrigin, listIndexTarget);
	}

	public IMetadataTable getMetadataTable() {
		return metadataTable;
	}

	protected void setMetadataTable(IMetadataTable metadataTable) {
		this.metadataTable = metadataTable;
	}

	public MapperManager getMapperManager() {
		return mapperManager;
	}

    public String getTitle() {
        return getName();
    }

    /**
     * Always null here, and setSizeState below ignores its argument, so no size state is ever
     * stored.
     */
    public SIZE_STATE getSizeState() {
        return null;
    }

    public boolean isReadOnly() {
        return false;
    }

    public void setReadOnly(boolean readOnly) {
    }

    public void setSizeState(SIZE_STATE sizeState) {
    }

}
