package org.talend.designer.sapelt.model.table;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.designer.sapelt.managers.MapperManager;
import org.talend.designer.sapelt.model.JoinType;
import org.talend.designer.sapelt.model.emf.sapelt.AbstractTable;
import org.talend.designer.sapelt.model.emf.sapelt.InputTable;
import org.talend.designer.sapelt.model.emf.sapelt.TableEntry;
import org.talend.designer.sapelt.model.tableentry.InputColumnTableEntry;

/**
 * Input side of the mapper. It restores column entries and the join type from the saved
 * InputTable.
 */
public class InputDataTable extends AbstractDataMapTable {

	private JoinType joinType;

	public InputDataTable(MapperManager mapperManager, IMetadataTable metadataTable, String name) {
		super(mapperManager, metadataTable, name);
	}

	@Override
	public void initFromExternalData(AbstractTable externalMapperTable) {
		// trigger the root initFromExternalData Method
		super.initFromExternalData(externalMapperTable);
		InputTable inputTable = (InputTable) externalMapperTable;
		// AbstractTable is a parent and does not need to be handled separately
		// The Entry elements that need to be remapped
		List<IMetadataColumn> columns = getMetadataTable().getListColumns();
		// Maps each saved entry by its name. If two entries share a name, the later one wins.
		Map<String, TableEntry> nameToPerTabEntry = new HashMap<String, TableEntry>();
		// Put the entries into a Map to speed up getting the entry by the
		// column name
		if (externalMapperTable != null) {
			for (TableEntry perTableEntry : externalMapperTable.getTableEntries()) {
				nameToPerTabEntry.put(perTableEntry.getName(), perTableEntry);
			}
		}

		// Every column gets an entry here. Columns whose label matches a saved entry are filled from
		// it; columns with no match keep a default entry.
		for (IMetadataColumn column : columns) {
			InputColumnTableEntry inputEntry = getNewTableEntry(column);
			TableEntry externalMapperTableEntry = nameToPerTabEntry.get(inputEntry.getMetadataColumn().getLabel());
			if (externalMapperTableEntry != null) {
				fillInputEntry(inputEntry, externalMapperTableEntry);
				// Removing the matched name means a second column with the same label finds no
				// entry and keeps a default entry.
				nameToPerTabEntry.remove(externalMapperTableEntry.getName());
			}
			dataMapTableEntries.add(inputEntry);
		}
		// The join type is read only when a saved table was given. Otherwise it stays null and is
		// resolved lazily by getJoinType.
		if (externalMapperTable != null) {
			joinType = JoinType.getJoin(inputTable.getJoinType());
		}
	}

	private void fillInputEntry(InputColumnTableEntry columnEntry,TableEntry externalMapperTableEntry) {
		columnEntry.setExpression(externalMapperTableEntry.getExpression());
		columnEntry.setOperator(externalMapperTableEntry.getOperator());
		columnEntry.setJoin(externalMapperTableEntry.isJoin());
	}

	private InputColumnTableEntry getNewTableEntry(IMetadataColumn column) {
		return new InputColumnTableEntry(this, column);
	}

	/**
	 * Any table after the first in the manager's input list is forced to INNER_JOIN when its join
	 * is unset or NO_JOIN. For example, index 2 with a null join gives INNER_JOIN. The first
	 * table, or one not in the list, falls back to NO_JOIN. The result is stored back into the
	 * field.
	 */
	public JoinType getJoinType() {
		//is not first table (main input table), and join type not defined, we automatically put Inner Join
		if(mapperManager.getInputTables().indexOf(this) > 0 && (joinType == null || joinType == JoinType.NO_JOIN)) {
			joinType = JoinType.INNER_JOIN;
		}
		if(joinType == null) {
			joinType = JoinType.NO_JOIN;
		}
		return joinType;
	}

	public void setJoinType(JoinType joinType) {
		this.joinType = joinType;
	}

    public String getTitle() {
        return getName();
    }

}
