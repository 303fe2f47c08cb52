// Stand-in for the studio host's table library: the add button of a table's toolbar.
package org.talend.commons.ui.swt.advanced.dataeditor.button;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.talend.commons.ui.swt.extended.table.AbstractExtendedTableViewer;

public abstract class AddPushButton {

    private final Button button;

    private final AbstractExtendedTableViewer<?> extendedTableViewer;

    public AddPushButton(Composite parent, AbstractExtendedTableViewer<?> extendedTableViewer) {
        this.extendedTableViewer = extendedTableViewer;
        button = new Button(parent, SWT.PUSH);
        button.setText("+");
        button.setToolTipText("Add");
        button.addListener(SWT.Selection, e -> handleSelection());
    }

    protected abstract void handleSelection();

    public Button getButton() {
        return button;
    }

    public AbstractExtendedTableViewer<?> getExtendedTableViewer() {
        return extendedTableViewer;
    }
}
