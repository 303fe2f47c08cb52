// Stand-in for the studio host's tMap: a filter entry of a table (name and expression).
package org.talend.designer.mapper.model.tableentry;

import org.talend.designer.abstractmap.model.table.IDataMapTable;

public class FilterTableEntry extends DataMapTableEntry {

    public FilterTableEntry(IDataMapTable parent, String name, String expression) {
        super(parent, name, expression);
    }
}
