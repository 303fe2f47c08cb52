package org.talend.designer.sapelt.model.tableentry;

import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.designer.abstractmap.model.tableentry.IColumnEntry;
import org.talend.designer.sapelt.model.table.OutputDataTable;

/**
 * A column of an output table: its expression is the selected item.
 */
public class OutputColumnTableEntry extends DataTableEntry implements IColumnEntry {

    public OutputColumnTableEntry(OutputDataTable parent, IMetadataColumn metadataColumn) {
        // The name is taken from the column label, and the expression starts null.
        super(parent, metadataColumn);
    }
}
