/*
 * Supplies the vertical toolbar beside an SSL parameter table. It returns null from the copy,
 * export and import button factories and gives the add button its own row factory. Each added row
 * is created by the table's SslParameterModel and tagged with the SSL id read from the supplier at
 * click time.
 */
package org.talend.designer.runprocess.remote.prefs.ssl;

import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.talend.commons.ui.swt.advanced.dataeditor.ExtendedToolbarView;
import org.talend.commons.ui.swt.advanced.dataeditor.button.AddPushButton;
import org.talend.commons.ui.swt.advanced.dataeditor.button.AddPushButtonForExtendedTable;
import org.talend.commons.ui.swt.advanced.dataeditor.button.CopyPushButton;
import org.talend.commons.ui.swt.advanced.dataeditor.button.ExportPushButton;
import org.talend.commons.ui.swt.advanced.dataeditor.button.ImportPushButton;
import org.talend.commons.ui.swt.extended.table.AbstractExtendedTableViewer;
import org.talend.designer.runprocess.remote.model.SslParameter;

public class SslToolBar extends ExtendedToolbarView {

    /**
     * Read on every add rather than captured once, so new rows get the id the owner reports at
     * that moment.
     */
    private Supplier<String> sslIdGetter;

    public SslToolBar(Composite parent, AbstractExtendedTableViewer extendedTableViewer, Supplier<String> sslIdGetter) {
        super(parent, SWT.NONE, extendedTableViewer);
        this.sslIdGetter = sslIdGetter;
    }

    @Override
    protected void createComponents(Composite parent) {
        super.createComponents(parent);
        // A vertical row layout stacks the buttons in one column next to the table.
        this.toolbar.setLayout(new RowLayout(SWT.VERTICAL));
    }

    @Override
    protected CopyPushButton createCopyPushButton() {
        return null;
    }

    @Override
    protected ExportPushButton createExportPushButton() {
        return null;
    }

    @Override
    protected ImportPushButton createImportPushButton() {
        return null;
    }

    @Override
    protected AddPushButton createAddPushButton() {
        return new AddPushButtonForExtendedTable(this.toolbar, getExtendedTableViewer()) {
            @Override
            protected Object getObjectToAdd() {
                return SslToolBar.this.createNewParameter();
            }
        };
    }

    /**
     * Expects the table's model to be an SslParameterModel. The new row starts with a placeholder
     * name, an empty value and password off, so renaming it to a known property in the name column
     * fills in that property's default value and flag.
     */
    protected SslParameter createNewParameter() {
        SslParameterModel extendedTableModel = (SslParameterModel) getExtendedTableViewer().getExtendedTableModel();
        SslParameter sslConfiguration = extendedTableModel.createBeanInstance();
        sslConfiguration.setSslId(this.sslIdGetter.get());
        sslConfiguration.setPropertyName("the.ssl.property");
        sslConfiguration.setPropertyValue("");
        sslConfiguration.setIsPassword(false);
        return sslConfiguration;
    }

}
