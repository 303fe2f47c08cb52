// Stand-in for the studio host's table library: a bean value shown in a combo, whose editor value is the item's index;
// a value that is no item selects the default item.
package org.talend.commons.ui.runtime.swt.tableviewer.behavior;

import java.util.Arrays;

import org.eclipse.jface.viewers.CellEditor;

public abstract class ComboEditorValueAdapter extends CellEditorValueAdapter {

    private final String defaultItem;

    public ComboEditorValueAdapter(String defaultItem) {
        this.defaultItem = defaultItem;
    }

    public abstract Object[] getItems(CellEditor cellEditor);

    @Override
    public Object getCellEditorTypedValue(CellEditor cellEditor, Object originalTypedValue) {
        int index = Arrays.asList(getItems(cellEditor)).indexOf(originalTypedValue);
        return index >= 0 ? index : Arrays.asList(getItems(cellEditor)).indexOf(defaultItem);
    }

    @Override
    public Object getOriginalTypedValue(CellEditor cellEditor, Object cellEditorTypedValue) {
        int index = (Integer) cellEditorTypedValue;
        return index >= 0 ? getItems(cellEditor)[index] : defaultItem;
    }
}
