// Stand-in for the studio host's table library: one column: title, bean accessors, cell editor, label.
package org.talend.commons.ui.swt.tableviewer;

import org.eclipse.jface.viewers.CellEditor;
import org.talend.commons.ui.runtime.swt.tableviewer.behavior.CellEditorValueAdapter;
import org.talend.commons.ui.runtime.swt.tableviewer.behavior.IColumnLabelProvider;
import org.talend.commons.utils.data.bean.IBeanPropertyAccessors;

public class TableViewerCreatorColumn<B, V> {

    private String title;

    private String toolTipHeader;

    private IBeanPropertyAccessors<B, V> beanPropertyAccessors;

    private int weight;

    private boolean modifiable;

    private int minimumWidth;

    private CellEditor cellEditor;

    private CellEditorValueAdapter cellEditorValueAdapter;

    private IColumnLabelProvider<B> labelProvider;

    public TableViewerCreatorColumn(TableViewerCreator<B> tableViewerCreator) {
        tableViewerCreator.getColumns().add(this);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getToolTipHeader() {
        return toolTipHeader;
    }

    public void setToolTipHeader(String toolTipHeader) {
        this.toolTipHeader = toolTipHeader;
    }

    public void setBeanPropertyAccessors(IBeanPropertyAccessors<B, V> beanPropertyAccessors) {
        this.beanPropertyAccessors = beanPropertyAccessors;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public boolean isModifiable() {
        return modifiable;
    }

    public void setModifiable(boolean modifiable) {
        this.modifiable = modifiable;
    }

    public int getMinimumWidth() {
        return minimumWidth;
    }

    public void setMinimumWidth(int minimumWidth) {
        this.minimumWidth = minimumWidth;
    }

    public CellEditor getCellEditor() {
        return cellEditor;
    }

    public void setCellEditor(CellEditor cellEditor) {
        this.cellEditor = cellEditor;
    }

    public void setCellEditor(CellEditor cellEditor, CellEditorValueAdapter cellEditorValueAdapter) {
        this.cellEditor = cellEditor;
        this.cellEditorValueAdapter = cellEditorValueAdapter;
    }

    public void setLabelProvider(IColumnLabelProvider<B> labelProvider) {
        this.labelProvider = labelProvider;
    }

    String getLabel(B bean) {
        String label;
        if (labelProvider != null) {
            label = labelProvider.getLabel(bean);
        } else if (cellEditorValueAdapter != null) {
            label = cellEditorValueAdapter.getColumnText(cellEditor, bean, beanPropertyAccessors.get(bean));
        } else {
            V value = beanPropertyAccessors.get(bean);
            label = value == null ? null : String.valueOf(value);
        }
        return label == null ? "" : label;
    }

    Object getCellEditorValue(B bean) {
        V value = beanPropertyAccessors.get(bean);
        if (cellEditorValueAdapter != null) {
            return cellEditorValueAdapter.getCellEditorTypedValue(cellEditor, value);
        }
        return value == null ? "" : value;
    }

    @SuppressWarnings("unchecked")
    void setFromCellEditorValue(B bean, Object value) {
        if (cellEditorValueAdapter != null) {
            value = cellEditorValueAdapter.getOriginalTypedValue(cellEditor, value);
        }
        beanPropertyAccessors.set(bean, (V) value);
    }
}
