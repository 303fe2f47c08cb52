// Stand-in for the studio host's abstract mapper: a column entry of a mapper table.
package org.talend.designer.abstractmap.model.tableentry;

public interface IColumnEntry extends ITableEntry {
}
