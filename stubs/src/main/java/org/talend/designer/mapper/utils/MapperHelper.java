// Stand-in for the studio host's tMap: copies the tMap's data into its saved (EMF) form and back.
package org.talend.designer.mapper.utils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.talend.designer.mapper.external.data.ExternalMapperData;
import org.talend.designer.mapper.external.data.ExternalMapperTable;
import org.talend.designer.mapper.external.data.ExternalMapperTableEntry;
import org.talend.designer.mapper.model.emf.mapper.InputTable;
import org.talend.designer.mapper.model.emf.mapper.MapperData;
import org.talend.designer.mapper.model.emf.mapper.MapperFactory;
import org.talend.designer.mapper.model.emf.mapper.MapperTableEntry;
import org.talend.designer.mapper.model.emf.mapper.OutputTable;
import org.talend.designer.mapper.model.emf.mapper.VarTable;

public final class MapperHelper {

    private MapperHelper() {
    }

    /**
     * Keeps only names, entries, expression filters and the input join and mode settings; the
     * studio's helper also keeps the filter switches, reject flags and other table settings.
     */
    public static void saveDataToEmf(ExternalMapperData data, MapperData emf) {
        for (ExternalMapperTable table : data.getInputTables()) {
            InputTable saved = MapperFactory.eINSTANCE.createInputTable();
            saved.setName(table.getName());
            saved.setInnerJoin(table.isInnerJoin());
            saved.setMatchingMode(table.getMatchingMode());
            saved.setLookupMode(table.getLookupMode());
            saved.setExpressionFilter(table.getExpressionFilter());
            saveEntries(table.getMetadataTableEntries(), saved.getMapperTableEntries());
            emf.getInputTables().add(saved);
        }
        for (ExternalMapperTable table : data.getOutputTables()) {
            OutputTable saved = MapperFactory.eINSTANCE.createOutputTable();
            saved.setName(table.getName());
            saved.setExpressionFilter(table.getExpressionFilter());
            saveEntries(table.getMetadataTableEntries(), saved.getMapperTableEntries());
            emf.getOutputTables().add(saved);
        }
        for (ExternalMapperTable table : data.getVarsTables()) {
            VarTable saved = MapperFactory.eINSTANCE.createVarTable();
            saved.setName(table.getName());
            saveEntries(table.getMetadataTableEntries(), saved.getMapperTableEntries());
            emf.getVarTables().add(saved);
        }
    }

    private static void saveEntries(List<ExternalMapperTableEntry> entries, EList<MapperTableEntry> saved) {
        if (entries == null) {
            return;
        }
        for (ExternalMapperTableEntry entry : entries) {
            MapperTableEntry savedEntry = MapperFactory.eINSTANCE.createMapperTableEntry();
            savedEntry.setName(entry.getName());
            savedEntry.setExpression(entry.getExpression());
            savedEntry.setType(entry.getType());
            savedEntry.setNullable(entry.isNullable());
            savedEntry.setOperator(entry.getOperator());
            saved.add(savedEntry);
        }
    }

    public static ExternalMapperData loadDataFromEmf(MapperData emf) {
        ExternalMapperData data = new ExternalMapperData();
        for (InputTable saved : emf.getInputTables()) {
            ExternalMapperTable table = table(saved.getName(), saved.getMapperTableEntries());
            table.setInnerJoin(saved.isInnerJoin());
            table.setMatchingMode(saved.getMatchingMode());
            table.setLookupMode(saved.getLookupMode());
            table.setExpressionFilter(saved.getExpressionFilter());
            data.getInputTables().add(table);
        }
        for (OutputTable saved : emf.getOutputTables()) {
            ExternalMapperTable table = table(saved.getName(), saved.getMapperTableEntries());
            table.setExpressionFilter(saved.getExpressionFilter());
            data.getOutputTables().add(table);
        }
        for (VarTable saved : emf.getVarTables()) {
            data.getVarsTables().add(table(saved.getName(), saved.getMapperTableEntries()));
        }
        return data;
    }

    private static ExternalMapperTable table(String name, EList<MapperTableEntry> savedEntries) {
        ExternalMapperTable table = new ExternalMapperTable();
        table.setName(name);
        List<ExternalMapperTableEntry> entries = new ArrayList<>();
        for (MapperTableEntry saved : savedEntries) {
            ExternalMapperTableEntry entry = new ExternalMapperTableEntry();
            entry.setName(saved.getName());
            entry.setExpression(saved.getExpression());
            entry.setType(saved.getType());
            entry.setNullable(saved.isNullable());
            entry.setOperator(saved.getOperator());
            entries.add(entry);
        }
        table.setMetadataTableEntries(entries);
        return table;
    }
}
