/*
 * Builds a plain-text, Markdown-style summary of what changed between an original and a modified
 * tMap snapshot, and of how the live input and output schemas differ from saved restore lists.
 * getSummary compares, by table name, input tables (join settings and entry expressions), output
 * tables (mapping expressions and filters) and var tables. When a MapperManager is present, it
 * also lists the links the manager reports as AI-added and diffs the schemas through
 * appendSchemaChanges, diffTableColumns and indexByKey. Insertion-ordered maps keep the modified
 * or current order first, with removals after. The collected lines are joined with newlines.
 */
package org.talend.designer.mapper.ui.assist.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.eclipse.emf.common.util.EList;
import org.talend.designer.abstractmap.model.tableentry.ITableEntry;
import org.talend.designer.core.model.utils.emf.talendfile.AbstractExternalData;
import org.talend.designer.mapper.external.converter.MetadataTableMapConverter;
import org.talend.designer.mapper.managers.MapperManager;
import org.talend.designer.mapper.model.emf.mapper.InputTable;
import org.talend.designer.mapper.model.emf.mapper.MapperData;
import org.talend.designer.mapper.model.emf.mapper.MapperTableEntry;
import org.talend.designer.mapper.model.emf.mapper.OutputTable;
import org.talend.designer.mapper.model.emf.mapper.VarTable;
import org.talend.studio.ai.assistant.extension.model.ModificationDetails;

public class TMapModificationDetails extends ModificationDetails {

    /**
     * Column-map keys compared by diffTableColumns, in this order. The column name is the matching
     * key and is not listed, so a difference in any key outside this list produces no line.
     */
    private static final List<String> COLUMN_DIFF_FIELDS = List.of("talendType", "dbType", "length", "precision", "pattern", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            "nullable", "key", "comment", "defaultValue"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    
    private AbstractExternalData modifiedData;
    
    private AbstractExternalData originalData;

    private MapperManager mapperManager;
    /**
     * Table maps captured before the change, each expected to hold a "tableName" and a "columns"
     * list of column maps keyed by "name". A null list turns off that schema comparison in
     * appendSchemaChanges.
     */
    private final List<Map<String, Object>> restoreInputSchema;
    private final List<Map<String, Object>> restoreOutputSchema;

    public TMapModificationDetails(String connId,
            MapperManager mapperManager,
            AbstractExternalData  modifiedData, 
            AbstractExternalData originalData,
            List<Map<String, Object>> restoreInputSchema,
            List<Map<String, Object>> restoreOutputSchema) {
    	super(null, connId, "changes");
        
    	this.modifiedData = modifiedData;
        this.originalData = originalData;
        this.mapperManager = mapperManager;
        this.restoreInputSchema = restoreInputSchema;
        this.restoreOutputSchema = restoreOutputSchema;
        setReviewAvailable(false);
    }

    @Override
    public void showDiffDetails() {
    }

    @Override
    public void refreshDiffDetails() {
    }

    @Override
    public void doOnApply() {
    }

    @Override
    public void doOnUndo() {
    }

    @Override
    protected void doDispose() {
    }
    
    @Override
    public boolean isActive() {
    	return false;
    }
    
    @Override
    public String getSummary() {
        // A null value also fails instanceof, so a missing snapshot returns this fixed text before
        // any link or schema check runs.
        if (!(modifiedData instanceof MapperData) || !(originalData instanceof MapperData)) {
            return "No tMap changes detected."; //$NON-NLS-1$
        }
        MapperData modifiedMapperData = (MapperData) modifiedData;
        MapperData originalMapperData = (MapperData) originalData;
        List<String> sections = new ArrayList<>();

        // Each link the manager marks as AI-added becomes "parent.name -> parent.name", read from
        // descriptor 1 (source) to descriptor 2 (target). The heading is added only when at least
        // one such link exists.
        if (mapperManager != null) {
            List<String> linkChanges = new ArrayList<>();
            mapperManager.forEachAiAddedLink(link -> {
                ITableEntry source = link.getPointLinkDescriptor1().getTableEntry();
                ITableEntry target = link.getPointLinkDescriptor2().getTableEntry();
                String srcLabel = source.getParentName() + "." + source.getName(); //$NON-NLS-1$
                String tgtLabel = target.getParentName() + "." + target.getName(); //$NON-NLS-1$
                linkChanges.add(srcLabel + " -> " + tgtLabel); //$NON-NLS-1$
            });
            if (!linkChanges.isEmpty()) {
                addSectionHeading(sections, "New Links"); //$NON-NLS-1$
                sections.addAll(linkChanges);
            }
        }

        EList<InputTable> modifiedInputs = modifiedMapperData.getInputTables();
        EList<InputTable> originalInputs = originalMapperData.getInputTables();
        // Original tables with a null name are left out, and a repeated name keeps the last table.
        // A modified table whose name finds no match, a null name included, is treated as new.
        Map<String, InputTable> originalInputMap = new LinkedHashMap<>();
        for (InputTable t : originalInputs) {
            if (t.getName() != null) originalInputMap.put(t.getName(), t);
        }

        List<String> joinChanges = new ArrayList<>();
        for (InputTable modTable : modifiedInputs) {
            String tableName = modTable.getName();
            InputTable origTable = originalInputMap.get(tableName);
            // Only modified tables are walked, so an input table present only in the original
            // produces no line here.
            if (origTable == null) {
                joinChanges.add("- New lookup table added: " + tableName); //$NON-NLS-1$
                continue;
            }

            // Objects.equals treats two nulls as equal, so a setting that is unset on both sides
            // is not reported.
            if (modTable.isInnerJoin() != origTable.isInnerJoin()) {
                joinChanges.add("- " + tableName + ": innerJoin changed from " + origTable.isInnerJoin() + " to " + modTable.isInnerJoin()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            }
            if (!Objects.equals(modTable.getMatchingMode(), origTable.getMatchingMode())) {
                joinChanges.add("- " + tableName + ": matchingMode changed from \"" + origTable.getMatchingMode() + "\" to \"" + modTable.getMatchingMode() + "\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            }
            if (!Objects.equals(modTable.getLookupMode(), origTable.getLookupMode())) {
                joinChanges.add("- " + tableName + ": lookupMode changed from \"" + origTable.getLookupMode() + "\" to \"" + modTable.getLookupMode() + "\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            }
            if (!Objects.equals(modTable.getExpressionFilter(), origTable.getExpressionFilter())) {
                joinChanges.add("- " + tableName + ": expressionFilter changed from \"" + origTable.getExpressionFilter() + "\" to \"" + modTable.getExpressionFilter() + "\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            }

            // Join key expressions are compared untrimmed, unlike output mappings, so "row1.id"
            // against "row1.id " is reported as a change.
            Map<String, String> origEntryMap = buildEntryExpressionMap(origTable.getMapperTableEntries());
            Map<String, String> modEntryMap = buildEntryExpressionMap(modTable.getMapperTableEntries());
            for (Map.Entry<String, String> e : modEntryMap.entrySet()) {
                String colName = e.getKey();
                String modExpr = e.getValue();
                String origExpr = origEntryMap.get(colName);
                if (!Objects.equals(modExpr, origExpr)) {
                    joinChanges.add("- " + tableName + "." + colName + ": join key expression changed from \"" + origExpr + "\" to \"" + modExpr + "\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
                }
            }
            for (String colName : origEntryMap.keySet()) {
                if (!modEntryMap.containsKey(colName)) {
                    joinChanges.add("- " + tableName + "." + colName + ": join key removed"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                }
            }
        }
        if (!joinChanges.isEmpty()) {
            // This group gets a plain label, with no "## " prefix and no blank separator line,
            // unlike the groups added through addSectionHeading.
            sections.add("Join Configuration:"); //$NON-NLS-1$
            sections.addAll(joinChanges);
        }

        EList<OutputTable> modifiedOutputs = modifiedMapperData.getOutputTables();
        EList<OutputTable> originalOutputs = originalMapperData.getOutputTables();
        Map<String, OutputTable> originalOutputMap = new LinkedHashMap<>();
        for (OutputTable t : originalOutputs) {
            if (t.getName() != null) originalOutputMap.put(t.getName(), t);
        }

        List<String> mappingChanges = new ArrayList<>();
        for (OutputTable modTable : modifiedOutputs) {
            String tableName = modTable.getName();
            OutputTable origTable = originalOutputMap.get(tableName);

            Map<String, String> modEntryMap = buildEntryExpressionMap(modTable.getMapperTableEntries());
            // For an output table missing from the original, the empty map makes every entry count
            // as new, and the filter check below is skipped.
            Map<String, String> origEntryMap = origTable != null ? buildEntryExpressionMap(origTable.getMapperTableEntries()) : new LinkedHashMap<>();

            for (Map.Entry<String, String> e : modEntryMap.entrySet()) {
                String colName = e.getKey();
                String modExpr = e.getValue();
                String origExpr = origEntryMap.get(colName);

                // A new column with a null or blank expression is skipped entirely. Existing
                // columns are compared through normalizeExpression, so null against "  ", or "a"
                // against " a ", gives no line.
                if (!origEntryMap.containsKey(colName)) {
                    if (modExpr != null && !modExpr.trim().isEmpty()) {
                        mappingChanges.add("- " + tableName + "." + colName + " → " + modExpr.trim()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    }
                } else if (!Objects.equals(normalizeExpression(modExpr), normalizeExpression(origExpr))) {
                    // Blank or null expressions are shown as "(empty)", so a line always has
                    // readable text on both sides of the change.
                    String newExpr = modExpr != null && !modExpr.trim().isEmpty() ? modExpr.trim() : "(empty)"; //$NON-NLS-1$
                    String oldExpr = origExpr != null && !origExpr.trim().isEmpty() ? origExpr.trim() : "(empty)"; //$NON-NLS-1$
                    mappingChanges.add("- " + tableName + "." + colName + ": expression changed from \"" + oldExpr + "\" to \"" + newExpr + "\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
                }
            }

            for (String colName : origEntryMap.keySet()) {
                if (!modEntryMap.containsKey(colName)) {
                    mappingChanges.add("- " + tableName + "." + colName + ": mapping removed"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                }
            }

            // The filter is compared untrimmed, and only for tables that exist in both snapshots.
            if (origTable != null && !Objects.equals(modTable.getExpressionFilter(), origTable.getExpressionFilter())) {
                mappingChanges.add("- " + tableName + ": expressionFilter changed from \"" + origTable.getExpressionFilter() + "\" to \"" + modTable.getExpressionFilter() + "\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            }
        }
        if (!mappingChanges.isEmpty()) {
            addSectionHeading(sections, "Output Mappings"); //$NON-NLS-1$
            sections.addAll(mappingChanges);
        }

        EList<VarTable> modifiedVars = modifiedMapperData.getVarTables();
        EList<VarTable> originalVars = originalMapperData.getVarTables();
        Map<String, VarTable> originalVarMap = new LinkedHashMap<>();
        for (VarTable t : originalVars) {
            if (t.getName() != null) originalVarMap.put(t.getName(), t);
        }

        List<String> varChanges = new ArrayList<>();
        // Unlike output tables, a new variable is reported even with an empty expression, shown as
        // "(empty)". Existing ones are compared untrimmed, and lines name the variable without its
        // table.
        for (VarTable modTable : modifiedVars) {
            String tableName = modTable.getName();
            VarTable origTable = originalVarMap.get(tableName);
            Map<String, String> modEntryMap = buildEntryExpressionMap(modTable.getMapperTableEntries());
            Map<String, String> origEntryMap = origTable != null ? buildEntryExpressionMap(origTable.getMapperTableEntries()) : new LinkedHashMap<>();

            for (Map.Entry<String, String> e : modEntryMap.entrySet()) {
                String varName = e.getKey();
                String modExpr = e.getValue();
                String origExpr = origEntryMap.get(varName);
                if (!origEntryMap.containsKey(varName)) {
                    String expr = (modExpr != null && !modExpr.trim().isEmpty()) ? modExpr.trim() : "(empty)"; //$NON-NLS-1$
                    varChanges.add("- " + varName + " = " + expr + " (added)"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                } else if (!Objects.equals(modExpr, origExpr)) {
                    String newExpr = (modExpr != null && !modExpr.trim().isEmpty()) ? modExpr.trim() : "(empty)"; //$NON-NLS-1$
                    String oldExpr = (origExpr != null && !origExpr.trim().isEmpty()) ? origExpr.trim() : "(empty)"; //$NON-NLS-1$
                    varChanges.add("- " + varName + ": expression changed from \"" + oldExpr + "\" to \"" + newExpr + "\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                }
            }
            for (String varName : origEntryMap.keySet()) {
                if (!modEntryMap.containsKey(varName)) {
                    varChanges.add("- " + varName + ": var removed"); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
        }
        if (!varChanges.isEmpty()) {
            addSectionHeading(sections, "Var Table"); //$NON-NLS-1$
            sections.addAll(varChanges);
        }

        // The live tables are converted with MetadataTableMapConverter.toTableMap into the same
        // map shape as the restore lists, so both sides can be diffed key by key.
        if (mapperManager != null) {
            List<Map<String, Object>> currentInputSchema = new ArrayList<>();
            mapperManager.getInputTables().forEach(table ->
                    currentInputSchema.add(MetadataTableMapConverter.toTableMap(table.getName(), table.getMetadataTable())));
            appendSchemaChanges(sections, "Input Schema", restoreInputSchema, currentInputSchema); //$NON-NLS-1$

            List<Map<String, Object>> currentOutputSchema = new ArrayList<>();
            mapperManager.getOutputTables().forEach(table ->
                    currentOutputSchema.add(MetadataTableMapConverter.toTableMap(table.getName(), table.getMetadataTable())));
            appendSchemaChanges(sections, "Output Schema", restoreOutputSchema, currentOutputSchema); //$NON-NLS-1$
        }

        // Reached when every group came out empty, including the case with no manager, where only
        // the table comparisons ran.
        if (sections.isEmpty()) {
            return "No tMap changes detected."; //$NON-NLS-1$
        }
        return String.join("\n", sections); //$NON-NLS-1$
    }

    /**
     * Current tables are walked first, in their order. A table absent before is marked "added",
     * and its columns are all listed as added because a null before table gives an empty column
     * list. Tables that exist only before are then marked "removed", with every column listed as
     * removed.
     */
    private void appendSchemaChanges(List<String> sections, final String label,
            final List<Map<String, Object>> beforeTables, final List<Map<String, Object>> currentTables) {
        // Returns without adding anything when either side is null, so a missing restore list
        // hides all schema differences for that label.
        if (beforeTables == null || currentTables == null) {
            return;
        }

        Map<String, Map<String, Object>> beforeByTableName = indexByKey(beforeTables, "tableName"); //$NON-NLS-1$
        Map<String, Map<String, Object>> currentByTableName = indexByKey(currentTables, "tableName"); //$NON-NLS-1$
        List<String> changes = new ArrayList<>();

        currentByTableName.forEach((tableName, currentTable) -> {
            boolean isNewTable = !beforeByTableName.containsKey(tableName);
            List<String> columnChanges = diffTableColumns(beforeByTableName.get(tableName), currentTable);
            appendTableSection(changes, tableName, isNewTable ? "added" : null, columnChanges); //$NON-NLS-1$
        });

        beforeByTableName.forEach((tableName, beforeTable) -> {
            if (!currentByTableName.containsKey(tableName)) {
                List<String> columnChanges = diffTableColumns(beforeTable, emptyTableMap());
                appendTableSection(changes, tableName, "removed", columnChanges); //$NON-NLS-1$
            }
        });

        if (!changes.isEmpty()) {
            addSectionHeading(sections, label);
            sections.addAll(changes);
        }
    }

    /**
     * The blank line goes in only when something precedes the heading. If no earlier group
     * produced lines, the first "## " heading starts the text.
     */
    private void addSectionHeading(final List<String> sections, final String label) {
        if (!sections.isEmpty()) {
            sections.add(""); //$NON-NLS-1$
        }
        sections.add("## " + label); //$NON-NLS-1$
    }

    /**
     * A table with no status and no column changes is dropped. A status alone gives a one-line
     * header. Otherwise the header ends with ":" and each column change follows, indented by two
     * spaces, e.g. "- Table \"out1\":" then "  - id: length changed from \"10\" to \"20\"".
     */
    private void appendTableSection(final List<String> changes, final String tableName, final String tableStatus,
            final List<String> columnChanges) {
        if (tableStatus == null && columnChanges.isEmpty()) {
            return;
        }

        String header = "- Table \"" + tableName + "\"" + (tableStatus != null ? " " + tableStatus : ""); //$NON-NLS-1$ //$NON-NLS-2$
        if (columnChanges.isEmpty()) {
            changes.add(header);
            return;
        }

        changes.add(header + ":"); //$NON-NLS-1$
        for (String columnChange : columnChanges) {
            changes.add("  " + columnChange); //$NON-NLS-1$
        }
    }

    /**
     * Gives a removed table an empty "columns" list, so diffTableColumns sees no current columns
     * and reports every old column as removed.
     */
    private Map<String, Object> emptyTableMap() {
        Map<String, Object> empty = new LinkedHashMap<>();
        empty.put("columns", new ArrayList<Map<String, Object>>()); //$NON-NLS-1$
        return empty;
    }

    /**
     * A null before table counts as having no columns, so every current column is reported as
     * added. The "columns" value is cast without a check, and a missing list indexes as empty.
     */
    private List<String> diffTableColumns(final Map<String, Object> beforeTable, final Map<String, Object> currentTable) {
        List<Map<String, Object>> beforeColumns = beforeTable != null ? (List<Map<String, Object>>) beforeTable.get("columns") : new ArrayList<Map<String, Object>>(); //$NON-NLS-1$
        List<Map<String, Object>> currentColumns = (List<Map<String, Object>>) currentTable.get("columns"); //$NON-NLS-1$
        Map<String, Map<String, Object>> beforeByColumnName = indexByKey(beforeColumns, "name"); //$NON-NLS-1$
        Map<String, Map<String, Object>> currentByColumnName = indexByKey(currentColumns, "name"); //$NON-NLS-1$
        List<String> changes = new ArrayList<>();

        for (Map.Entry<String, Map<String, Object>> e : currentByColumnName.entrySet()) {
            String columnName = e.getKey();
            Map<String, Object> beforeColumn = beforeByColumnName.get(columnName);
            // A new column gets only the "column added" line, and its field values are not listed.
            if (beforeColumn == null) {
                changes.add("- " + columnName + ": column added"); //$NON-NLS-1$ //$NON-NLS-2$
                continue;
            }
            List<String> fieldChanges = new ArrayList<>();
            for (String field : COLUMN_DIFF_FIELDS) {
                Object beforeValue = beforeColumn.get(field);
                Object currentValue = e.getValue().get(field);
                // Values are compared with equals, so an Integer 10 against a Long 10 counts as a
                // change. For example, length 10 to 20 gives "length changed from \"10\" to
                // \"20\"".
                if (!Objects.equals(beforeValue, currentValue)) {
                    fieldChanges.add(field + " changed from \"" + beforeValue + "\" to \"" + currentValue + "\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                }
            }
            if (!fieldChanges.isEmpty()) {
                // All changed fields of one column are joined into a single comma-separated line.
                changes.add("- " + columnName + ": " + String.join(", ", fieldChanges)); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }

        for (String columnName : beforeByColumnName.keySet()) {
            if (!currentByColumnName.containsKey(columnName)) {
                changes.add("- " + columnName + ": column removed"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        return changes;
    }

    /**
     * Maps without the key are skipped, and a non-String value fails the cast. A repeated key
     * keeps the last map but the position where the key first appeared, because LinkedHashMap
     * keeps its insertion order when an existing key is replaced.
     */
    private Map<String, Map<String, Object>> indexByKey(final List<Map<String, Object>> maps, final String key) {
        Map<String, Map<String, Object>> byKey = new LinkedHashMap<>();
        if (maps == null) {
            return byKey;
        }
        for (Map<String, Object> map : maps) {
            Object value = map.get(key);
            if (value != null) {
                byKey.put((String) value, map);
            }
        }
        return byKey;
    }

    /**
     * Maps entry name to expression, keeping table order. Null entries and null names are skipped,
     * an expression may be null, and a repeated name keeps its last expression.
     */
    private Map<String, String> buildEntryExpressionMap(EList<MapperTableEntry> entries) {
        Map<String, String> map = new LinkedHashMap<>();
        if (entries == null) return map;
        for (MapperTableEntry entry : entries) {
            if (entry != null && entry.getName() != null) {
                map.put(entry.getName(), entry.getExpression());
            }
        }
        return map;
    }

    /**
     * Maps null to "" and trims, so null, "" and whitespace-only expressions all compare as equal.
     */
    private String normalizeExpression(String expression) {
        return expression == null ? "" : expression.trim(); //$NON-NLS-1$
    }
}
