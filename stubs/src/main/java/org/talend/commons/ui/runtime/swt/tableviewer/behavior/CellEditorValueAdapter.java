// Stand-in for the studio host's table library: converts between a bean's value and its cell editor's value.
package org.talend.commons.ui.runtime.swt.tableviewer.behavior;

import org.eclipse.jface.viewers.CellEditor;

public abstract class CellEditorValueAdapter {

    public Object getOriginalTypedValue(CellEditor cellEditor, Object cellEditorTypedValue) {
        return cellEditorTypedValue;
    }

    public Object getCellEditorTypedValue(CellEditor cellEditor, Object originalTypedValue) {
        return originalTypedValue;
    }

    public String getColumnText(CellEditor cellEditor, Object bean, Object originalTypedValue) {
        return originalTypedValue == null ? "" : String.valueOf(originalTypedValue);
    }
}
