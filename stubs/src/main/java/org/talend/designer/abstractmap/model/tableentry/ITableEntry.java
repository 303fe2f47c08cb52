// Stand-in for the studio host's abstract mapper: an entry (a column, a filter, a variable) of a mapper table.
package org.talend.designer.abstractmap.model.tableentry;

public interface ITableEntry {

    String getName();

    String getExpression();
}
