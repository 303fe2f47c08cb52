package org.talend.designer.mapper.external.converter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.metadata.MetadataColumn;
import org.talend.core.model.metadata.MetadataTable;
import org.talend.core.model.metadata.types.JavaTypesManager;
import org.talend.core.model.process.IProcess;
import org.talend.core.runtime.util.RegexHelper;
import org.talend.core.ui.proposal.JavaSimpleDateFormatProposalProvider;
import org.talend.core.utils.KeywordsValidator;
import org.talend.designer.abstractmap.model.tableentry.IColumnEntry;
import org.talend.designer.abstractmap.model.tableentry.ITableEntry;
import org.talend.designer.mapper.managers.MapperManager;
import org.talend.designer.mapper.model.table.AbstractInOutTable;
import org.talend.designer.mapper.model.table.InputTable;
import org.talend.designer.mapper.model.table.OutputTable;
import org.talend.designer.mapper.ui.visualmap.table.DataMapTableView;

/**
 * Converts IMetadataTable models to plain Maps/Lists and applies such maps back
 * onto the mapper tables.
 */
public class MetadataTableMapConverter {

    private MetadataTableMapConverter() {
        // utility class
    }

    /**
     * Converts an {@link IMetadataTable} into a plain map.
     */
    public static Map<String, Object> toTableMap(String tableName, IMetadataTable metadataTable) {
        return toTableMap(tableName, metadataTable, false);
    }

    /**
     * Same as {@link #toTableMap(String, IMetadataTable)} but marks error-reject
     * output tables.
     */
    public static Map<String, Object> toTableMap(String tableName, IMetadataTable metadataTable,
            boolean isErrorRejectTable) {
        // Insertion order fixes the key order: tableName, then the optional flag, then columns.
        // The flag key is written only when true, never as false.
        Map<String, Object> tableMap = new LinkedHashMap<>();
        tableMap.put("tableName", tableName);
        if (isErrorRejectTable) {
            tableMap.put("isErrorRejectTable", true);
        }

        List<Map<String, Object>> columns = new ArrayList<>();
        // A null metadata table yields an empty columns list rather than omitting the key.
        if (metadataTable != null) {
            metadataTable.getListColumns().forEach(column -> columns.add(toColumnMap(column)));
        }

        tableMap.put("columns", columns);
        return tableMap;
    }

    /**
     * Converts a single {@link IMetadataColumn} into a plain map.
     */
    public static Map<String, Object> toColumnMap(IMetadataColumn column) {
        // These keys are the ones applyColumnMap reads back. readOnly and custom appear only when
        // true and are not read back by the apply path.
        Map<String, Object> columnMap = new LinkedHashMap<>();
        columnMap.put("name", column.getLabel());
        columnMap.put("talendType", column.getTalendType());
        columnMap.put("dbType", column.getType());
        columnMap.put("length", column.getLength());
        columnMap.put("precision", column.getPrecision());
        columnMap.put("pattern", column.getPattern());
        columnMap.put("nullable", column.isNullable());
        columnMap.put("key", column.isKey());
        columnMap.put("comment", column.getComment());
        columnMap.put("defaultValue", column.getDefault());
        if (column.isReadOnly()) {
            columnMap.put("readOnly", true);
        }
        if (column.isCustom()) {
            columnMap.put("custom", true);
        }
        return columnMap;
    }

    // ========== Reverse: parsed maps -> model (apply path) ==========

    /** Applies parsed input table metadata onto the matching InputTable columns. */
    public static void applyInputTableMap(MapperManager mapperManager, List<Map<String, Object>> inputTableMaps) {
        // A null list is a no-op. Input tables are only updated: names with no matching table are
        // skipped, and no table is created or removed.
        if (inputTableMaps == null) {
            return;
        }
        for (Map<String, Object> tableMap : inputTableMaps) {
            InputTable table = findTableByName(mapperManager.getInputTables(),
                    (String) tableMap.get("tableName"));
            if (table == null) {
                continue;
            }
            // A missing "columns" key passes null, which leaves the table's columns as they are.
            applyColumns(mapperManager, table, (List<Map<String, Object>>) tableMap.get("columns"));
        }
    }

    /**
     * Reconciles output tables with the parsed document, appending created tables to
     * {@code createdTables}.
     */
    public static void applyOutputTableMap(MapperManager mapperManager, List<Map<String, Object>> outputTableMaps,
            List<OutputTable> createdTables) {
        // A null list changes nothing, but an empty list removes every output table.
        if (outputTableMaps == null) {
            return;
        }
        // Remove tables the parsed document no longer mentions.
        Set<String> keptTableNames = new LinkedHashSet<>();
        outputTableMaps.forEach(tableMap -> keptTableNames.add((String) tableMap.get("tableName")));
        // Iterates a copy because removal changes the manager's table list. Removal skips the
        // confirmation step.
        new ArrayList<>(mapperManager.getOutputTables()).forEach(table -> {
            if (!keptTableNames.contains(table.getName())) {
                DataMapTableView view = mapperManager.retrieveAbstractDataMapTableView(table);
                mapperManager.removeOutputWithoutConfirmation(view);
            }
        });
        // Apply columns to each kept table, creating those that do not exist yet.
        for (Map<String, Object> tableMap : outputTableMaps) {
            String tableName = (String) tableMap.get("tableName");
            OutputTable table = findTableByName(mapperManager.getOutputTables(), tableName);
            if (table == null) {
                // Tables are handled in document order, so if creation throws, the removals and
                // the tables already processed remain applied. createdTables must be a mutable
                // list supplied by the caller.
                table = createNewOutputTable(mapperManager, tableName);
                createdTables.add(table);
            }
            applyColumns(mapperManager, table,
                    (List<Map<String, Object>>) tableMap.get("columns"));
        }
    }

    /**
     * Creates a new output table with the given connection name.
     *
     * @param mapperManager the target mapper manager
     * @param tableName     connection/table name
     * @return the created table
     * @throws IllegalArgumentException when the name is not a valid Java identifier, is a
     *                                  reserved keyword, or duplicates an existing connection name
     */
    private static OutputTable createNewOutputTable(MapperManager mapperManager, String tableName) {
        IProcess process = mapperManager.getAbstractMapComponent().getProcess();
        // Name must be a valid Java identifier and not a Java keyword
        if (!RegexHelper.isIdentifier(tableName) || KeywordsValidator.isKeyword(tableName)) {
            throw new IllegalArgumentException(
                    "Cannot create output table '" + tableName + "': the name is not a valid Java identifier "
                            + "or is a reserved keyword.");
        }
        // Must not collide with any existing connection name in the Job.
        if (!process.checkValidConnectionName(tableName)) {
            throw new IllegalArgumentException("Cannot create output table '" + tableName
                    + "': a connection with this name already exists elsewhere in this Job.");
        }
        // Reserving the name makes later uniqueness checks in the same Job treat it as taken.
        process.addUniqueConnectionName(tableName);

        IMetadataTable metadataTable = new MetadataTable();
        metadataTable.setTableName(tableName);
        OutputTable outputTable = new OutputTable(mapperManager, metadataTable, tableName);
        outputTable.initFromExternalData(null);
        mapperManager.createNewOutputTableView(outputTable);
        return outputTable;
    }

    /**
     * Replaces the table's columns with the parsed column maps. Removal of dropped
     * columns goes through {@code MapperManager.removeTableEntry}.
     */
    public static void applyColumns(MapperManager mapperManager, AbstractInOutTable table,
            List<Map<String, Object>> columnMaps) {
        // A null column list leaves the table unchanged; it is not treated as "remove all".
        IMetadataTable metadataTable = table.getMetadataTable();
        if (metadataTable == null || columnMaps == null) {
            return;
        }

        // Keyed by column label; duplicate labels keep the last column.
        Map<String, IMetadataColumn> existingByName = new LinkedHashMap<>();
        metadataTable.getListColumns().forEach(column -> existingByName.put(column.getLabel(), column));

        // Remove columns the parsed document no longer mentions.
        Set<String> keptNames = new LinkedHashSet<>();
        columnMaps.forEach(columnMap -> keptNames.add((String) columnMap.get("name")));
        // A dropped column is removed through the manager only when a matching column entry
        // exists.
        existingByName.forEach((existingName, existingColumn) -> {
            if (!keptNames.contains(existingName)) {
                ITableEntry entry = findColumnEntry(table, existingName);
                if (entry != null) {
                    mapperManager.removeTableEntry(entry);
                }
            }
        });

        // Re-apply existing columns; add new ones at their target position through the model path.
        DataMapTableView view = mapperManager.retrieveAbstractDataMapTableView(table);
        List<IMetadataColumn> rebuilt = new ArrayList<>();
        int index = 0;
        for (Map<String, Object> columnMap : columnMaps) {
            String name = (String) columnMap.get("name");
            IMetadataColumn column = existingByName.get(name);
            if (column != null) {
                applyColumnMap(column, columnMap);
            } else {
                column = toMetadataColumn(columnMap);
                if (view != null) {
                    // index is the column's position in the document, so the third column map is
                    // inserted at index 2.
                    mapperManager.addNewColumnEntry(view, column, index);
                }
            }
            rebuilt.add(column);
            index++;
        }

        // Reorder the live metadata-column list to the document order.
        List<IMetadataColumn> liveColumns = metadataTable.getListColumns();
        // The live list is replaced in place with exactly one column per column map, in document
        // order. Columns dropped above therefore leave the list here whether or not an entry was
        // found.
        liveColumns.clear();
        liveColumns.addAll(rebuilt);
    }

    private static ITableEntry findColumnEntry(AbstractInOutTable table, String columnName) {
        for (IColumnEntry entry : table.getColumnEntries()) {
            if (entry.getName().equals(columnName)) {
                return entry;
            }
        }
        return null;
    }

    /** Builds a new metadata column from a parsed column map. */
    private static IMetadataColumn toMetadataColumn(Map<String, Object> columnMap) {
        MetadataColumn column = new MetadataColumn();
        applyColumnMap(column, columnMap);
        return column;
    }

    private static void applyColumnMap(IMetadataColumn column, Map<String, Object> columnMap) {
        column.setLabel((String) columnMap.get("name"));
        String talendType = (String) columnMap.get("talendType");
        column.setTalendType(talendType);
        column.setType((String) columnMap.get("dbType"));
        column.setLength(toInteger(columnMap.get("length")));
        column.setPrecision(toInteger(columnMap.get("precision")));
        String pattern = (String) columnMap.get("pattern");
        // Date columns without a pattern get the first proposed date format
        if (StringUtils.isBlank(pattern) && JavaTypesManager.DATE.getId().equals(talendType)) {
            pattern = new JavaSimpleDateFormatProposalProvider().getProposals(null, 0)[0].getContent();
        }
        column.setPattern(pattern);
        // Only a Boolean true sets these; a missing value or the string "true" gives false.
        column.setNullable(Boolean.TRUE.equals(columnMap.get("nullable")));
        column.setKey(Boolean.TRUE.equals(columnMap.get("key")));
        column.setComment((String) columnMap.get("comment"));
        column.setDefault((String) columnMap.get("defaultValue"));
    }

    /**
     * Null stays null and numbers are truncated (12.7 becomes 12). Other values are parsed from
     * their text, throwing NumberFormatException when the text is not an integer.
     */
    private static Integer toInteger(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return Integer.valueOf(value.toString());
    }

    /**
     * Returns the first table with that name; a null name matches none.
     */
    private static <T extends AbstractInOutTable> T findTableByName(List<T> tables, String tableName) {
        return tables.stream()
                .filter(table -> table.getName().equals(tableName))
                .findFirst()
                .orElse(null);
    }

}
