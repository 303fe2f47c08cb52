package org.talend.designer.sapelt.model.tableentry;

import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.designer.abstractmap.model.tableentry.IColumnEntry;
import org.talend.designer.sapelt.model.table.InputDataTable;

/**
 * A column of an input table: its expression is compared to the column with the operator, as a join key (in the
 * ON clause) or as a filter (in the WHERE clause).
 */
public class InputColumnTableEntry extends DataTableEntry implements IColumnEntry {

    /**
     * Null until set.
     */
    private String operator;

    /**
     * False by default, so a new column acts as a filter rather than a join key.
     */
    private boolean join;

    public InputColumnTableEntry(InputDataTable parent, IMetadataColumn metadataColumn) {
        super(parent, metadataColumn);
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public boolean isJoin() {
        return join;
    }

    public void setJoin(boolean join) {
        this.join = join;
    }
}
