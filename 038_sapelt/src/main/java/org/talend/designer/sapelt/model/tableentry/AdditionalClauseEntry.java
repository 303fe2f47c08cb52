package org.talend.designer.sapelt.model.tableentry;

import org.talend.designer.sapelt.model.table.OutputDataTable;

/**
 * A clause of an output table, of kind "WHERE_FILTER" or "OTHER_FILTER".
 */
public class AdditionalClauseEntry extends DataTableEntry {

    /**
     * Fixed for the entry's life. The value is not checked, so any string is kept as given.
     */
    private final String filterKind;

    public AdditionalClauseEntry(OutputDataTable parent, String name, String expression, String filterKind) {
        super(parent, name, expression);
        this.filterKind = filterKind;
    }

    public String getFilterKind() {
        return filterKind;
    }
}
