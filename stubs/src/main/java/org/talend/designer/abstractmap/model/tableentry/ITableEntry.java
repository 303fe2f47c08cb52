// Stand-in for the studio host's abstract mapper: an entry (a column, a filter, a variable) of a mapper table.
package org.talend.designer.abstractmap.model.tableentry;

import org.talend.designer.abstractmap.model.table.IDataMapTable;

public interface ITableEntry {

    String getName();

    String getExpression();

    void setExpression(String expression);

    IDataMapTable getParent();

    String getParentName();
}
