/*
 * Copies external mapper data back onto the live input, output and vars tables held by the mapper
 * manager, matching tables and entries by name. apply() indexes each external table list by name,
 * then walks every existing table of each kind, runs the matching applier and gathers the table's
 * open view. A table with no external counterpart gets a null match, so its expression filter and
 * column expressions are cleared and, for vars, every entry is removed. When marking is on,
 * changed entries and their views are recorded in per-pass collections that apply() resets and the
 * getters hand out as copies.
 */
package org.talend.designer.mapper.external.converter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.talend.core.language.ECodeLanguage;
import org.talend.core.language.LanguageManager;
import org.talend.designer.abstractmap.model.table.IDataMapTable;
import org.talend.designer.abstractmap.model.tableentry.IColumnEntry;
import org.talend.designer.mapper.external.data.ExternalMapperData;
import org.talend.designer.mapper.external.data.ExternalMapperTable;
import org.talend.designer.mapper.external.data.ExternalMapperTableEntry;
import org.talend.designer.mapper.managers.MapperManager;
import org.talend.designer.mapper.model.table.AbstractDataMapTable;
import org.talend.designer.mapper.model.table.AbstractInOutTable;
import org.talend.designer.mapper.model.table.IUILookupMode;
import org.talend.designer.mapper.model.table.IUIMatchingMode;
import org.talend.designer.mapper.model.table.InputTable;
import org.talend.designer.mapper.model.table.OutputTable;
import org.talend.designer.mapper.model.table.TMAP_LOOKUP_MODE;
import org.talend.designer.mapper.model.table.TMAP_MATCHING_MODE;
import org.talend.designer.mapper.model.table.VarsTable;
import org.talend.designer.mapper.model.tableentry.DataMapTableEntry;
import org.talend.designer.mapper.model.tableentry.FilterTableEntry;
import org.talend.designer.mapper.model.tableentry.GlobalMapEntry;
import org.talend.designer.mapper.model.tableentry.InputColumnTableEntry;
import org.talend.designer.mapper.model.tableentry.VarTableEntry;
import org.talend.designer.mapper.ui.visualmap.table.DataMapTableView;

public class ExternalDataApplier {

    /**
     * Supplies the live tables and their views, and performs var entry removal and creation.
     */
    private final MapperManager mapperManager;

    /** AI-modification tracking for one apply pass. Cleared at the start of each apply(). */
    private final List<DataMapTableEntry> aiModifiedEntries = new ArrayList<>();

    /**
     * Insertion-ordered set, so a view touched by several changed entries is kept once, in
     * first-touched order.
     */
    private final Set<DataMapTableView> aiModifiedViews = new LinkedHashSet<>();

    public ExternalDataApplier(MapperManager mapperManager) {
        this.mapperManager = mapperManager;
    }

    /**
     * Applies external metadata back onto the existing tables, matched by name; optionally
     * marks entries/views whose expressions were changed.
     *
     * @return list of affected table views that need refresh
     */
    public List<DataMapTableView> apply(ExternalMapperData externalData, boolean markAiModified) {
        // The helpers read this field instead of taking a parameter, so it must be set before any
        // applier runs; clearing both collections makes the getters report only this pass.
        this.markAiModified = markAiModified;
        aiModifiedEntries.clear();
        aiModifiedViews.clear();
        List<DataMapTableView> modifiedViews = new ArrayList<>();

        // With duplicate names the last external table wins; external tables whose name matches no
        // live table are ignored, so apply never creates tables.
        Map<String, ExternalMapperTable> extInMap = indexByName(externalData.getInputTables());
        Map<String, ExternalMapperTable> extOutMap = indexByName(externalData.getOutputTables());
        Map<String, ExternalMapperTable> extVarMap = indexByName(externalData.getVarsTables());

        // Apply to existing input tables
        for (InputTable table : mapperManager.getInputTables()) {
            // A null match is still passed on: the applier then resets the filter and column
            // expressions instead of skipping the table.
            applyToInputTable(table, extInMap.get(table.getName()));
            // Every open view is collected whether or not anything changed, so the returned list
            // is all live views rather than only modified ones.
            collectView(modifiedViews, table);
        }

        // Apply to existing output tables
        for (OutputTable table : mapperManager.getOutputTables()) {
            applyToOutputTable(table, extOutMap.get(table.getName()));
            collectView(modifiedViews, table);
        }

        // Apply to existing var tables
        for (VarsTable table : mapperManager.getVarsTables()) {
            applyToVarsTable(table, extVarMap.get(table.getName()));
            collectView(modifiedViews, table);
        }

        return modifiedViews;
    }

    // ========== INPUT TABLES ==========

    private void applyToInputTable(InputTable table, ExternalMapperTable ext) {
        if (ext != null) {
            table.setInnerJoin(ext.isInnerJoin());
            table.setPersistent(ext.isPersistent());
            table.setIntervalJoin(ext.getIntervalJoin());
            table.setActivateExpressionFilter(ext.isActivateExpressionFilter());
            table.setActivateCondensedTool(ext.isActivateCondensedTool());
            table.setActiveColumnNameFilter(ext.isActivateColumnNameFilter());
            table.setColumnNameFilter(ext.getColumnNameFilter());
            table.setId(ext.getId());

            // Matching mode
            IUIMatchingMode matchingMode = TMAP_MATCHING_MODE.parse(ext.getMatchingMode());
            // A null parse result leaves the table's current matching mode in place.
            if (matchingMode != null) {
                table.setMatchingMode(matchingMode);
            }

            // Lookup mode
            IUILookupMode lookupMode = TMAP_LOOKUP_MODE.parse(ext.getLookupMode());
            if (lookupMode != null) {
                table.setLookupMode(lookupMode);
            }

            // Global map entries
            table.getGlobalMapEntries().clear();
            // The list was cleared first, so a null external list leaves the table with no global
            // map entries.
            if (ext.getGlobalMapKeysValues() != null) {
                for (ExternalMapperTableEntry e : ext.getGlobalMapKeysValues()) {
                    table.addGlobalMapEntry(new GlobalMapEntry(table, e.getName(), e.getExpression()));
                }
            }

            // Minimized + sizeState
            applyMinimizedAndSizeState(table, ext);
        }

        // Expression filter
        applyExpressionFilter(table, ext == null ? null : ext.getExpressionFilter());

        // Column entry expressions
        Map<String, ExternalMapperTableEntry> entryMap = buildEntryMap(ext);
        for (IColumnEntry entry : table.getColumnEntries()) {
            ExternalMapperTableEntry extEntry = entryMap.get(entry.getName());
            String oldExpression = entry.getExpression();
            String newExpression = extEntry != null ? extEntry.getExpression() : null;
            // Writes only when at least one side is non-blank: old "" and new null are both blank,
            // so "" stays and nothing is flagged; old "row1.id" with no external entry becomes
            // null and is flagged.
            if (StringUtils.isNotBlank(oldExpression) || StringUtils.isNotBlank(newExpression)) {
                entry.setExpression(newExpression);
                markAiModifiedIfExpressionChanged(entry, oldExpression, newExpression);
            }

            // Entries with no external match keep their current operator.
            if (entry instanceof InputColumnTableEntry && extEntry != null) {
                ((InputColumnTableEntry) entry).setOperator(extEntry.getOperator());
            }
        }
    }

    // ========== OUTPUT TABLES ==========

    private void applyToOutputTable(OutputTable table, ExternalMapperTable ext) {
        if (ext != null) {
            table.setReject(ext.isReject());
            table.setRejectInnerJoin(ext.isRejectInnerJoin());
            table.setIsJoinTableOf(ext.getIsJoinTableOf());
            table.setErrorRejectTable(ext.isErrorRejectTable());
            table.setActivateExpressionFilter(ext.isActivateExpressionFilter());
            table.setActivateCondensedTool(ext.isActivateCondensedTool());
            table.setActiveColumnNameFilter(ext.isActivateColumnNameFilter());
            table.setColumnNameFilter(ext.getColumnNameFilter());
            table.setId(ext.getId());

            // FilterTableEntry handling, only outside advanced map mode
            if (!mapperManager.isAdvancedMap()) {
                List<FilterTableEntry> existing = table.getFilterEntries();
                List<ExternalMapperTableEntry> extFilters = ext.getConstraintTableEntries();
                // A null constraint list leaves filter entries untouched; otherwise each existing
                // filter takes the expression of the same name or "", none are removed, and
                // external filters with no existing entry are ignored.
                if (extFilters != null) {
                    Map<String, String> filterExprMap = new HashMap<>();
                    for (ExternalMapperTableEntry e : extFilters) {
                        filterExprMap.put(e.getName(), e.getExpression());
                    }
                    for (FilterTableEntry fe : existing) {
                        fe.setExpression(filterExprMap.getOrDefault(fe.getName(), ""));
                    }
                }
            }

            // Minimized + sizeState
            applyMinimizedAndSizeState(table, ext);
        }

        // Expression filter
        applyExpressionFilter(table, ext == null ? null : ext.getExpressionFilter());

        // Column entry expressions
        Map<String, ExternalMapperTableEntry> entryMap = buildEntryMap(ext);
        for (IColumnEntry entry : table.getColumnEntries()) {
            ExternalMapperTableEntry extEntry = entryMap.get(entry.getName());
            String oldExpression = entry.getExpression();
            String newExpression = extEntry != null ? extEntry.getExpression() : null;
            if (StringUtils.isNotBlank(oldExpression) || StringUtils.isNotBlank(newExpression)) {
                entry.setExpression(newExpression);
                markAiModifiedIfExpressionChanged(entry, oldExpression, newExpression);
            }
        }
    }

    // ========== VAR TABLES ==========

    private void applyToVarsTable(VarsTable table, ExternalMapperTable ext) {
        if (ext != null) {
            applyMinimizedAndSizeState(table, ext);
        }

        // External data is authoritative for vars: remove the ones it doesn't include
        Map<String, ExternalMapperTableEntry> extEntryMap = buildEntryMap(ext);
        // Iterates a copy so entries can be removed from the table during the loop; with a null
        // ext the map is empty and every var is removed.
        for (IColumnEntry entry : new ArrayList<>(table.getColumnEntries())) {
            if (!extEntryMap.containsKey(entry.getName())) {
                mapperManager.removeTableEntry(entry);
            }
        }

        // Sync metadata + expressions; nothing more to do without metadata entries
        List<ExternalMapperTableEntry> extEntries = ext != null ? ext.getMetadataTableEntries() : null;
        // A null metadata list also yields an empty entry map, so all vars have already been
        // removed when this returns.
        if (extEntries == null) {
            return;
        }

        // Retrieve the view once before the loop — addNewVarEntry needs it
        DataMapTableView view = mapperManager.retrieveAbstractDataMapTableView(table);
        // Without an open view the method stops here, so neither new vars are added nor existing
        // ones updated.
        if (view == null) {
            return;
        }

        Map<String, IColumnEntry> existingEntryMap = new HashMap<>();
        for (IColumnEntry entry : table.getColumnEntries()) {
            existingEntryMap.put(entry.getName(), entry);
        }

        // New vars are appended after the survivors in external order: with 2 remaining entries,
        // two new ones go to indexes 2 and 3.
        int tailIndex = existingEntryMap.size();
        for (ExternalMapperTableEntry extEntry : extEntries) {
            IColumnEntry existing = existingEntryMap.get(extEntry.getName());
            String newExpression = extEntry.getExpression();
            if (existing != null) {
                String oldExpression = existing.getExpression();
                if (StringUtils.isNotBlank(oldExpression) || StringUtils.isNotBlank(newExpression)) {
                    existing.setExpression(newExpression);
                    markAiModifiedIfExpressionChanged(existing, oldExpression, newExpression);
                }
                // Assumes every entry of a vars table is a VarTableEntry; type is copied even when
                // the expression is left alone.
                VarTableEntry varEntry = (VarTableEntry) existing;
                varEntry.setType(extEntry.getType());
                // Nullability is applied only when the current code language is Java.
                if (ECodeLanguage.JAVA == LanguageManager.getCurrentLanguage()) {
                    varEntry.setNullable(extEntry.isNullable());
                }
            } else {
                VarTableEntry newEntry = mapperManager.addNewVarEntry(view, extEntry.getName(), tailIndex++,
                        extEntry.getType());
                newEntry.setExpression(newExpression);
                // With old passed as null, a new var is flagged whenever its expression is
                // non-null, while its view is marked unconditionally since a row was added.
                markAiModifiedIfExpressionChanged(newEntry, null, newExpression);
                markAiModifiedView(view);
                if (ECodeLanguage.JAVA == LanguageManager.getCurrentLanguage()) {
                    newEntry.setNullable(extEntry.isNullable());
                }
            }
        }
    }

    private void applyExpressionFilter(AbstractInOutTable table, String expression) {
        // Tables without a filter object are skipped; otherwise the activation flag is derived
        // from the expression, overriding the value copied from the external table earlier, so a
        // blank filter always ends inactive.
        if (table.getExpressionFilter() != null) {
            table.getExpressionFilter().setExpression(expression);
            table.setActivateExpressionFilter(StringUtils.isNotBlank(expression));
        }
    }

    private void applyMinimizedAndSizeState(AbstractDataMapTable table, ExternalMapperTable ext) {
        table.setMinimized(ext.isMinimized());
        // The name must match an enum constant exactly; an unknown name throws and the current
        // size state is kept.
        if (ext.getSizeState() != null) {
            try {
                table.setSizeState(IDataMapTable.SIZE_STATE.valueOf(ext.getSizeState()));
            } catch (IllegalArgumentException ignored) {
                // Invalid sizeState from external — keep current
            }
        }
    }

    /**
     * Never returns null: a missing table or metadata list gives an empty map, and duplicate entry
     * names keep the last one.
     */
    private Map<String, ExternalMapperTableEntry> buildEntryMap(ExternalMapperTable ext) {
        Map<String, ExternalMapperTableEntry> map = new HashMap<>();
        if (ext == null || ext.getMetadataTableEntries() == null) {
            return map;
        }
        for (ExternalMapperTableEntry e : ext.getMetadataTableEntries()) {
            map.put(e.getName(), e);
        }
        return map;
    }

    // ========== UTILITIES ==========

    private void collectView(List<DataMapTableView> views, AbstractDataMapTable table) {
        DataMapTableView view = mapperManager.retrieveAbstractDataMapTableView(table);
        // Disposed views are left out so callers refresh only live widgets.
        if (view != null && !view.isDisposed()) {
            views.add(view);
        }
    }

    private static Map<String, ExternalMapperTable> indexByName(List<ExternalMapperTable> list) {
        Map<String, ExternalMapperTable> map = new HashMap<>();
        if (list != null) {
            for (ExternalMapperTable t : list) {
                map.put(t.getName(), t);
            }
        }
        return map;
    }

    // ========== AI MODIFICATION TRACKING ==========
    // Flag the entry + its view, but only when enabled AND the
    // expression actually changed.

    private boolean markAiModified;

    private void markAiModifiedIfExpressionChanged(IColumnEntry entry, String oldExpression, String newExpression) {
        // Nothing is recorded when marking is off, or for column entries that are not
        // DataMapTableEntry.
        if (!markAiModified || !(entry instanceof DataMapTableEntry)) {
            return;
        }
        // Null-aware comparison: null to null is unchanged, null to "x" and "x" to null are
        // changed, equal strings are unchanged.
        boolean changed = (oldExpression == null) ? (newExpression != null) : !oldExpression.equals(newExpression);
        if (changed) {
            ((DataMapTableEntry) entry).setAIModified(true);
            aiModifiedEntries.add((DataMapTableEntry) entry);
            // The view is found through the entry's parent table, so flagging an entry also flags
            // its table's view.
            markAiModifiedView(mapperManager.retrieveAbstractDataMapTableView(entry.getParent()));
        }
    }

    private void markAiModifiedView(DataMapTableView view) {
        if (markAiModified && view != null && !view.isDisposed()) {
            aiModifiedViews.add(view);
        }
    }

    /** Entries changed by the last apply() call. Cleared on next apply(). */
    public List<DataMapTableEntry> getAiModifiedEntries() {
        // Returns a copy, so callers cannot alter the tracked list; contents stay valid until the
        // next apply().
        return new ArrayList<>(aiModifiedEntries);
    }

    /** Views affected by the last apply() call. Cleared on next apply(). */
    public Set<DataMapTableView> getAiModifiedViews() {
        // Copy keeps the first-touched order of the tracked views.
        return new LinkedHashSet<>(aiModifiedViews);
    }

}
