// Stand-in for the studio host's table library: an SWT table and its viewer showing a list of beans.
package org.talend.commons.ui.swt.tableviewer;

import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

public class TableViewerCreator<B> {

    private final TableViewer tableViewer;

    public TableViewerCreator(Composite parent) {
        tableViewer = new TableViewer(parent, SWT.BORDER | SWT.FULL_SELECTION);
        tableViewer.setContentProvider(ArrayContentProvider.getInstance());
        tableViewer.setLabelProvider(new LabelProvider());
    }

    public void init(List<B> beans) {
        tableViewer.setInput(beans);
    }

    public TableViewer getTableViewer() {
        return tableViewer;
    }

    public Table getTable() {
        return tableViewer.getTable();
    }
}
