// Stand-in for the studio host: the tMap node (its mapping editor is not here); it keeps the tMap's data, in saved
// (EMF) form and as the node's data, reads it back from the open mapper, and says whether it runs on Datasets.
package org.talend.designer.mapper;

import java.util.ArrayList;
import java.util.List;

import org.talend.designer.abstractmap.AbstractMapComponent;
import org.talend.designer.abstractmap.model.tableentry.IColumnEntry;
import org.talend.designer.core.model.utils.emf.talendfile.AbstractExternalData;
import org.talend.designer.mapper.external.data.ExternalMapperData;
import org.talend.designer.mapper.external.data.ExternalMapperTable;
import org.talend.designer.mapper.external.data.ExternalMapperTableEntry;
import org.talend.designer.mapper.managers.MapperManager;
import org.talend.designer.mapper.model.emf.mapper.MapperData;
import org.talend.designer.mapper.model.emf.mapper.MapperFactory;
import org.talend.designer.mapper.model.table.AbstractDataMapTable;
import org.talend.designer.mapper.model.table.AbstractInOutTable;
import org.talend.designer.mapper.model.table.InputTable;
import org.talend.designer.mapper.model.tableentry.InputColumnTableEntry;
import org.talend.designer.mapper.model.tableentry.VarTableEntry;
import org.talend.designer.mapper.utils.MapperHelper;

public class MapperComponent extends AbstractMapComponent {

    private MapperManager mapperManager;

    public void setMapperManager(MapperManager mapperManager) {
        this.mapperManager = mapperManager;
    }

    /** The node's data built from its saved form. */
    public void buildExternalData(AbstractExternalData data) {
        setExternalData(MapperHelper.loadDataFromEmf((MapperData) data));
    }

    /** The node's data, and its saved form, read from the open mapper's tables. */
    @Override
    public void restoreMapperModelFromInternalData() {
        if (mapperManager == null) {
            return;
        }
        ExternalMapperData data = new ExternalMapperData();
        mapperManager.getInputTables().forEach(table -> data.getInputTables().add(toExternal(table)));
        mapperManager.getOutputTables().forEach(table -> data.getOutputTables().add(toExternal(table)));
        mapperManager.getVarsTables().forEach(table -> data.getVarsTables().add(toExternal(table)));
        setExternalData(data);
        MapperData emf = MapperFactory.eINSTANCE.createMapperData();
        MapperHelper.saveDataToEmf(data, emf);
        setExternalEmfData(emf);
    }

    /**
     * Copies only the name, size state, filter expression, join and lookup settings and the column
     * entries, leaving the other table settings and the filter and global-map entries unset, which
     * the studio's converter also carries over.
     */
    private static ExternalMapperTable toExternal(AbstractDataMapTable table) {
        ExternalMapperTable external = new ExternalMapperTable();
        external.setName(table.getName());
        external.setMinimized(table.isMinimized());
        external.setSizeState(table.getSizeState().name());
        if (table instanceof AbstractInOutTable) {
            external.setExpressionFilter(((AbstractInOutTable) table).getExpressionFilter().getExpression());
        }
        if (table instanceof InputTable) {
            InputTable input = (InputTable) table;
            external.setInnerJoin(input.isInnerJoin());
            external.setMatchingMode(input.getMatchingMode().toString());
            external.setLookupMode(input.getLookupMode().toString());
        }
        List<ExternalMapperTableEntry> entries = new ArrayList<>();
        for (IColumnEntry entry : table.getColumnEntries()) {
            ExternalMapperTableEntry externalEntry = new ExternalMapperTableEntry();
            externalEntry.setName(entry.getName());
            externalEntry.setExpression(entry.getExpression());
            if (entry instanceof InputColumnTableEntry) {
                externalEntry.setOperator(((InputColumnTableEntry) entry).getOperator());
            }
            if (entry instanceof VarTableEntry) {
                externalEntry.setType(((VarTableEntry) entry).getType());
                externalEntry.setNullable(((VarTableEntry) entry).isNullable());
            }
            entries.add(externalEntry);
        }
        external.setMetadataTableEntries(entries);
        return external;
    }


    private boolean shouldGenerateDataset;

    public boolean getShouldGenerateDataset() {
        return shouldGenerateDataset;
    }

    public void setShouldGenerateDataset(boolean shouldGenerateDataset) {
        this.shouldGenerateDataset = shouldGenerateDataset;
    }

    /**
     * Both renames are empty in this stub, so renaming a connection leaves the tMap's tables and
     * expressions unchanged, whereas the studio's tMap carries a renamed connection over to its
     * tables and the expressions that refer to it.
     */
    public void renameInputConnection(String oldName, String newName) {
    }

    public void renameOutputConnection(String oldName, String newName) {
    }
}
