// Stand-in for the studio host's table library: a table viewer showing an ExtendedTableModel.
package org.talend.commons.ui.swt.extended.table;

import org.eclipse.swt.widgets.Table;
import org.talend.commons.ui.swt.tableviewer.TableViewerCreator;

public abstract class AbstractExtendedTableViewer<B> {

    private final TableViewerCreator<B> tableViewerCreator;

    private ExtendedTableModel<B> extendedTableModel;

    protected AbstractExtendedTableViewer(TableViewerCreator<B> tableViewerCreator) {
        this.tableViewerCreator = tableViewerCreator;
    }

    public TableViewerCreator<B> getTableViewerCreator() {
        return tableViewerCreator;
    }

    public Table getTable() {
        return tableViewerCreator.getTable();
    }

    public ExtendedTableModel<B> getExtendedTableModel() {
        return extendedTableModel;
    }

    public void setExtendedTableModel(ExtendedTableModel<B> model) {
        this.extendedTableModel = model;
        model.addModifiedListener(() -> {
            if (extendedTableModel == model) {
                tableViewerCreator.getTableViewer().setInput(model.getBeansList());
            }
        });
        tableViewerCreator.getTableViewer().setInput(model.getBeansList());
    }
}
