/*
 * Lineage tree node grouping several column nodes in its own column list.
 */
package org.talend.designer.analysis.model;

import org.eclipse.emf.common.util.EList;

public interface MultiColumnsDataElement extends DataElement {
    
    EList<ColumnDataElement> getColumns();
    
    void addColumns(ColumnDataElement element);
}
