// Stand-in for the studio host's tMap: a global-map entry of a table (name and expression).
package org.talend.designer.mapper.model.tableentry;

import org.talend.designer.abstractmap.model.table.IDataMapTable;

public class GlobalMapEntry extends DataMapTableEntry {

    public GlobalMapEntry(IDataMapTable parent, String name, String expression) {
        super(parent, name, expression);
    }
}
