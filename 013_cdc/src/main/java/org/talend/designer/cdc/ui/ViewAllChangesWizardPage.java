/*
 * Shows a captured set of changes for one table: a header of read-only fields naming the data
 * connection, the source table, the CDC connection and the CDC table, and beneath it a grid built
 * from the SQLResult's data set. The constructor creates a CDCManager for the CDC item, picked by
 * whether the data connection is in log mode, and links the data item to it. The header fields
 * then ask that manager for connection labels and the CDC table name.
 */
package org.talend.designer.cdc.ui;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.talend.commons.ui.runtime.exception.ExceptionHandler;
import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.core.model.properties.ConnectionItem;
import org.talend.core.model.properties.DatabaseConnectionItem;
import org.talend.core.ui.properties.tab.IDynamicProperty;
import org.talend.designer.cdc.i18n.Messages;
import org.talend.designer.cdc.manager.CDCManager;
import org.talend.designer.cdc.manager.CDCManagerFactory;
import org.talend.designer.cdc.util.CDCUtils;
import org.talend.sqlbuilder.dataset.dataset.DataSetTable;
import org.talend.sqlbuilder.sqlcontrol.SQLResult;

public class ViewAllChangesWizardPage extends WizardPage {

    IDynamicProperty dc;

    CDCManager manager;

    private ConnectionItem cdcItem;

    private ConnectionItem dataItem;

    protected boolean exec = false;

    private MetadataTable table;

    private SQLResult allChanges;

    public ViewAllChangesWizardPage(DatabaseConnectionItem cdcItem, DatabaseConnectionItem dataItem, MetadataTable table,
            SQLResult allChanges) {
        super("CDC_Page_Name");
        // dataItem must not be null, since its connection is read here to choose the manager.
        manager = CDCManagerFactory.createCDCManager(cdcItem, CDCUtils.isConnectionInLogMode(dataItem.getConnection()));
        manager.setAssistConnItem(dataItem);
        this.cdcItem = cdcItem;
        this.dataItem = dataItem;
        this.table = table;
        this.allChanges = allChanges;
    }

    public void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        container.setLayout(gridLayout);
        GridData gridData = new GridData(GridData.FILL_BOTH);
        container.setLayoutData(gridData);
        // Header first, then the grid, so the fields sit above the change rows in the
        // single-column layout.
        createDisplayConnection(container);
        createDisplayDetail(container);
        setControl(container);

    }

    private void createDisplayDetail(Composite container) {
        try {
            // The DataSetTable attaches itself to container and no reference is kept. Any failure,
            // such as a null result or data set, is reported and the page is shown without the
            // grid.
            new DataSetTable(container, allChanges.getDataSet(), "", true);
        } catch (Exception e) {
            ExceptionHandler.process(e);
        }
    }

    private void createDisplayConnection(Composite container) {
        Composite composite = new Composite(container, SWT.NONE);
        // Four columns put two label and field pairs on each row: data connection and data table
        // first, CDC connection and CDC table second. Only the two table fields stretch
        // horizontally.
        GridLayout gridLayout = new GridLayout(4, false);
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        composite.setLayout(gridLayout);
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        composite.setLayoutData(gridData);
        Label label = new Label(composite, SWT.NONE);
        label.setText(Messages.getString("ViewAllChangesWizardPage.dataConn"));
        Text text = new Text(composite, SWT.BORDER);
        text.setText(manager.getLinkConnection(dataItem));
        text.setEditable(false);

        label = new Label(composite, SWT.NONE);
        label.setText(Messages.getString("ViewAllChangesWizardPage.dataTable"));
        text = new Text(composite, SWT.BORDER);
        text.setText(table.getSourceName());
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        text.setLayoutData(gridData);
        text.setEditable(false);

        label = new Label(composite, SWT.NONE);
        label.setText(Messages.getString("ViewAllChangesWizardPage.cdcConn"));
        text = new Text(composite, SWT.BORDER);
        text.setText(manager.getLinkConnection(cdcItem));
        text.setEditable(false);
        label = new Label(composite, SWT.NONE);
        label.setText(Messages.getString("ViewAllChangesWizardPage.cdcTable"));
        text = new Text(composite, SWT.BORDER);
        // The CDC table name takes two steps: the manager picks the mode id for the source table,
        // then turns it into a TABLE name without its schema prefix.
        String cdcModeId = manager.getCdcModeIdFromTable(table);
        text.setText(manager.getTNameWithoutSchema(cdcModeId, "TABLE"));
        text.setLayoutData(gridData);
        text.setEditable(false);
    }
}
