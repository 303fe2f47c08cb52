// Stand-in for the studio host's tMap: a column of an input table, with its join operator.
package org.talend.designer.mapper.model.tableentry;

import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.designer.abstractmap.model.table.IDataMapTable;

public class InputColumnTableEntry extends AbstractInOutTableEntry {

    private String operator;

    public InputColumnTableEntry(IDataMapTable parent, IMetadataColumn metadataColumn) {
        super(parent, metadataColumn);
    }

    public String getOperator() { return operator; }

    public void setOperator(String operator) { this.operator = operator; }
}
