// Stand-in for the studio host's table library: an add button that appends a new bean to the table's model.
package org.talend.commons.ui.swt.advanced.dataeditor.button;

import org.eclipse.swt.widgets.Composite;
import org.talend.commons.ui.swt.extended.table.AbstractExtendedTableViewer;
import org.talend.commons.ui.swt.extended.table.ExtendedTableModel;

public abstract class AddPushButtonForExtendedTable extends AddPushButton {

    public AddPushButtonForExtendedTable(Composite parent, AbstractExtendedTableViewer<?> extendedTableViewer) {
        super(parent, extendedTableViewer);
    }

    protected abstract Object getObjectToAdd();

    @SuppressWarnings("unchecked")
    @Override
    protected void handleSelection() {
        ((ExtendedTableModel<Object>) getExtendedTableViewer().getExtendedTableModel()).add(getObjectToAdd());
    }
}
