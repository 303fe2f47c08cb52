// Stand-in for the studio host: a table widget that shows a data set.
package org.talend.sqlbuilder.dataset.dataset;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class DataSetTable {

    private final Table table;

    public DataSetTable(Composite parent, DataSet dataSet, String info, boolean readOnly) {
        table = new Table(parent, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        table.setLayoutData(new GridData(GridData.FILL_BOTH));
        for (String label : dataSet.getColumnLabels()) {
            TableColumn column = new TableColumn(table, SWT.NONE);
            column.setText(label);
            column.setWidth(120);
        }
        for (String[] row : dataSet.getRows()) {
            new TableItem(table, SWT.NONE).setText(row);
        }
    }

    public Table getTable() {
        return table;
    }
}
