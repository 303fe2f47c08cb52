// Stand-in for the studio host's tMap: the expression filter of an input or output table.
package org.talend.designer.mapper.model.tableentry;

import org.talend.designer.abstractmap.model.table.IDataMapTable;

public class ExpressionFilterEntry extends DataMapTableEntry {

    public ExpressionFilterEntry(IDataMapTable parent) {
        super(parent, "EXPRESSION_FILTER", null); //$NON-NLS-1$
    }
}
