/*
 * Column node inside a mapper, adding its table, entry and a columns map.
 */
package org.talend.designer.analysis.model;

import java.util.Map;

public interface MapperColumnDataElement extends ColumnDataElement {

    Object getTable();

    void setTable(Object table);

    Object getEntry();

    void setEntry(Object entry);

    Map<?, ?> getColumnsMap();

    void setColumnsMap(Map<?, ?> map);
}
