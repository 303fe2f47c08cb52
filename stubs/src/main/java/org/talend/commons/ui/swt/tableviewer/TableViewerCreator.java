// Stand-in for the studio host's table library: builds a table viewer from its columns: labels, cell editors and a cell
// modifier that writes edited values into the beans through the columns' accessors.
package org.talend.commons.ui.swt.tableviewer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class TableViewerCreator<B> {

    private final Table table;

    private final TableViewer tableViewer;

    private final List<TableViewerCreatorColumn<B, ?>> columns = new ArrayList<>();

    public TableViewerCreator(Composite parent) {
        table = new Table(parent, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        tableViewer = new TableViewer(table);
        tableViewer.setContentProvider(ArrayContentProvider.getInstance());
    }

    public Table getTable() {
        return table;
    }

    public TableViewer getTableViewer() {
        return tableViewer;
    }

    public List<TableViewerCreatorColumn<B, ?>> getColumns() {
        return columns;
    }

    /** Creates the columns added so far. */
    public void init() {
        TableLayout layout = new TableLayout();
        String[] properties = new String[columns.size()];
        CellEditor[] editors = new CellEditor[columns.size()];
        for (int i = 0; i < columns.size(); i++) {
            TableViewerCreatorColumn<B, ?> column = columns.get(i);
            TableColumn tableColumn = new TableColumn(table, SWT.LEFT);
            tableColumn.setText(column.getTitle());
            tableColumn.setToolTipText(column.getToolTipHeader());
            layout.addColumnData(new ColumnWeightData(column.getWeight(), column.getMinimumWidth(), true));
            properties[i] = String.valueOf(i);
            editors[i] = column.getCellEditor();
        }
        table.setLayout(layout);
        tableViewer.setColumnProperties(properties);
        tableViewer.setCellEditors(editors);
        tableViewer.setLabelProvider(new Labels());
        tableViewer.setCellModifier(new ICellModifier() {

            @Override
            public boolean canModify(Object element, String property) {
                TableViewerCreatorColumn<B, ?> column = columns.get(Integer.parseInt(property));
                return column.isModifiable() && column.getCellEditor() != null;
            }

            @SuppressWarnings("unchecked")
            @Override
            public Object getValue(Object element, String property) {
                return columns.get(Integer.parseInt(property)).getCellEditorValue((B) element);
            }

            @SuppressWarnings("unchecked")
            @Override
            public void modify(Object element, String property, Object value) {
                B bean = (B) (element instanceof Item ? ((Item) element).getData() : element);
                columns.get(Integer.parseInt(property)).setFromCellEditorValue(bean, value);
                tableViewer.refresh(bean);
            }
        });
    }

    private class Labels extends LabelProvider implements ITableLabelProvider {

        @Override
        public Image getColumnImage(Object element, int columnIndex) {
            return null;
        }

        @SuppressWarnings("unchecked")
        @Override
        public String getColumnText(Object element, int columnIndex) {
            return columns.get(columnIndex).getLabel((B) element);
        }
    }
}
