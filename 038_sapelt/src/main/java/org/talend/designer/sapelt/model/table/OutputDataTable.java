/*
 * Builds the output side of the mapper from saved model data: one column entry per metadata
 * column, restored by label, plus saved additional clauses split into a where-filter list and an
 * other-filter list. Each filter list has its own ExtendedTableModel, created in the constructor
 * over that list, and all later filter adds and removals go through those models.
 * initFromExternalData must run after construction, because it appends to lists the models were
 * built over.
 */
package org.talend.designer.sapelt.model.table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.talend.commons.ui.swt.extended.table.ExtendedTableModel;
import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.designer.sapelt.managers.MapperManager;
import org.talend.designer.sapelt.model.emf.sapelt.AbstractTable;
import org.talend.designer.sapelt.model.emf.sapelt.AdditionalClause;
import org.talend.designer.sapelt.model.emf.sapelt.OutputTable;
import org.talend.designer.sapelt.model.emf.sapelt.TableEntry;
import org.talend.designer.sapelt.model.tableentry.AdditionalClauseEntry;
import org.talend.designer.sapelt.model.tableentry.OutputColumnTableEntry;

public class OutputDataTable extends AbstractDataMapTable {

	/**
	 * Both filter lists start with capacity zero and grow only as clauses are added.
	 */
	protected List<AdditionalClauseEntry> whereFilterTableEntries = new ArrayList<AdditionalClauseEntry>(0);
	protected List<AdditionalClauseEntry> otherFilterTableEntries = new ArrayList<AdditionalClauseEntry>(0);

	private ExtendedTableModel<AdditionalClauseEntry> tableWhereFiltersEntriesModel;
	private ExtendedTableModel<AdditionalClauseEntry> tableOtherFiltersEntriesModel;

    public OutputDataTable(MapperManager mapperManager, IMetadataTable metadataTable, String uniqueName) {
		super(mapperManager, metadataTable, uniqueName);
		// The labels use the table's unique name, e.g. "out1 : model for where Filters".
		this.tableWhereFiltersEntriesModel = new ExtendedTableModel<AdditionalClauseEntry>(
				uniqueName + " : model for where Filters", whereFilterTableEntries); //$NON-NLS-1$
		this.tableOtherFiltersEntriesModel = new ExtendedTableModel<AdditionalClauseEntry>(
				uniqueName + " : model for other Filters", otherFilterTableEntries); //$NON-NLS-1$
	}

	/**
	 * The base call runs first so the minimized flag is restored before any entries are built.
	 */
	@Override
	public void initFromExternalData(AbstractTable externalMapperTable) {
		// trigger the root initFromExternalData Method
		super.initFromExternalData(externalMapperTable);
		// A null external table casts to null here, which the null checks below rely on.
		OutputTable outputTable = (OutputTable) externalMapperTable;
		// AbstractTable is a parent and does not need to be handled separately
		// The Entry elements that need to be remapped
		List<IMetadataColumn> columns = metadataTable.getListColumns();
		Map<String, TableEntry> nameToPerTabEntry = new HashMap<String, TableEntry>();
		// Put the entries into a Map to speed up getting the entry by the
		// column name
		if (outputTable != null) {
			for (TableEntry perTableEntry : outputTable.getTableEntries()) {
				// If two saved entries share a name, the later one overwrites the earlier in the
				// map.
				nameToPerTabEntry.put(perTableEntry.getName(), perTableEntry);
			}
		}

		// Every column gets an entry; a column with no saved entry of the same label keeps a
		// default one. Matched entries stay in the map, so two columns with the same label are
		// both filled from the same saved entry.
		for (IMetadataColumn column : columns) {
			OutputColumnTableEntry columnEntry = getNewTableEntry(column);
			TableEntry externalMapperTableEntry = nameToPerTabEntry.get(columnEntry.getMetadataColumn().getLabel());
			if (externalMapperTableEntry != null) {
				columnEntry.setExpression(externalMapperTableEntry
						.getExpression());
				columnEntry.setName(externalMapperTableEntry.getName());
			}
			// Appended to the list directly rather than through the column model's add.
			dataMapTableEntries.add(columnEntry);
		}
		if (externalMapperTable != null) {
			List<AdditionalClause> externalWhereConstraintTableEntries = outputTable.getAdditionalClauses();
			for (AdditionalClause entry : externalWhereConstraintTableEntries) {
				// Only an exact "WHERE_FILTER" goes to the where list; any other type, including
				// null, is stored as "OTHER_FILTER", so a saved type of "FOO" is reloaded as
				// "OTHER_FILTER".
				if ("WHERE_FILTER".equals(entry.getFilterType())) { //$NON-NLS-1$
					AdditionalClauseEntry whereFilterTableEntry1 = new AdditionalClauseEntry(this,
							entry.getName(), entry.getExpression(), "WHERE_FILTER"); //$NON-NLS-1$
					addWhereFilterEntry(whereFilterTableEntry1);
				} else {
					AdditionalClauseEntry otherFilterTableEntry1 = new AdditionalClauseEntry(this,
							entry.getName(), entry.getExpression(), "OTHER_FILTER"); //$NON-NLS-1$
					addOtherFilterEntry(otherFilterTableEntry1);
				}
			}
		}
	}

	private OutputColumnTableEntry getNewTableEntry(IMetadataColumn metadataColumn) {
		return new OutputColumnTableEntry(this, metadataColumn);
	}

	public void addWhereFilterEntry(AdditionalClauseEntry constraintTableEntry) {
		tableWhereFiltersEntriesModel.add(constraintTableEntry);
	}


	public void addOtherFilterEntry(AdditionalClauseEntry constraintTableEntry) {
		tableOtherFiltersEntriesModel.add(constraintTableEntry);
	}

	public void addWhereFilterEntry(AdditionalClauseEntry constraintTableEntry, Integer index) {
		tableWhereFiltersEntriesModel.add(constraintTableEntry, index);
	}

	public void addOtherFilterEntry(AdditionalClauseEntry constraintTableEntry, Integer index) {
		tableOtherFiltersEntriesModel.add(constraintTableEntry, index);
	}

	public void removeWhereFilterEntry(AdditionalClauseEntry constraintTableEntry) {
		tableWhereFiltersEntriesModel.remove(constraintTableEntry);
	}

	public void removeOtherFilterEntry(AdditionalClauseEntry constraintTableEntry) {
		tableOtherFiltersEntriesModel.remove(constraintTableEntry);
	}

	/**
	 * Returns the where model's bean list, the same source the UI table model holds.
	 */
	public List<AdditionalClauseEntry> getWhereClauseEntries() {
		return tableWhereFiltersEntriesModel.getBeansList();
	}

	public List<AdditionalClauseEntry> getOtherClauseEntries() {
		return tableOtherFiltersEntriesModel.getBeansList();
	}

	public ExtendedTableModel<AdditionalClauseEntry> getWhereClauseEntriesTableModel() {
		return tableWhereFiltersEntriesModel;
	}

	public ExtendedTableModel<AdditionalClauseEntry> getOtherClauseEntriesTableModel() {
		return tableOtherFiltersEntriesModel;
	}
}
