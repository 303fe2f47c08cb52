// Stand-in for the studio host's table library: the toolbar beside a table; it holds the add button.
package org.talend.commons.ui.swt.advanced.dataeditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.talend.commons.ui.swt.advanced.dataeditor.button.AddPushButton;
import org.talend.commons.ui.swt.advanced.dataeditor.button.AddPushButtonForExtendedTable;
import org.talend.commons.ui.swt.advanced.dataeditor.button.CopyPushButton;
import org.talend.commons.ui.swt.advanced.dataeditor.button.ExportPushButton;
import org.talend.commons.ui.swt.advanced.dataeditor.button.ImportPushButton;
import org.talend.commons.ui.swt.extended.table.AbstractExtendedTableViewer;

public class ExtendedToolbarView {

    protected Composite toolbar;

    private final AbstractExtendedTableViewer extendedTableViewer;

    private AddPushButton addPushButton;

    public ExtendedToolbarView(Composite parent, int style, AbstractExtendedTableViewer extendedTableViewer) {
        this.extendedTableViewer = extendedTableViewer;
        createComponents(parent);
    }

    protected void createComponents(Composite parent) {
        toolbar = new Composite(parent, SWT.NONE);
        toolbar.setLayout(new RowLayout(SWT.HORIZONTAL));
        addPushButton = createAddPushButton();
        createCopyPushButton();
        createExportPushButton();
        createImportPushButton();
    }

    public Composite getToolbar() {
        return toolbar;
    }

    public AbstractExtendedTableViewer getExtendedTableViewer() {
        return extendedTableViewer;
    }

    public AddPushButton getAddPushButton() {
        return addPushButton;
    }

    protected AddPushButton createAddPushButton() {
        return new AddPushButtonForExtendedTable(toolbar, extendedTableViewer) {

            @Override
            protected Object getObjectToAdd() {
                return getExtendedTableViewer().getExtendedTableModel().createBeanInstance();
            }
        };
    }

    protected CopyPushButton createCopyPushButton() {
        return null;
    }

    protected ExportPushButton createExportPushButton() {
        return null;
    }

    protected ImportPushButton createImportPushButton() {
        return null;
    }
}
