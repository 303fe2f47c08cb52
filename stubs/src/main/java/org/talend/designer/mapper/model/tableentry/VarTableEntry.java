// Stand-in for the studio host's tMap: a variable of the variable table.
package org.talend.designer.mapper.model.tableentry;

import org.talend.designer.abstractmap.model.table.IDataMapTable;
import org.talend.designer.abstractmap.model.tableentry.IColumnEntry;

public class VarTableEntry extends DataMapTableEntry implements IColumnEntry {

    private String type;

    private boolean nullable;

    public VarTableEntry(IDataMapTable parent, String name, String expression, String type) {
        super(parent, name, expression);
        this.type = type;
    }

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }

    public boolean isNullable() { return nullable; }

    public void setNullable(boolean nullable) { this.nullable = nullable; }
}
