/*
 * Wraps a single read-only page that lists already-fetched changes for one table, together with
 * its data and CDC connection items. Finishing only closes the wizard, since performFinish always
 * returns true and saves nothing.
 */
package org.talend.designer.cdc.ui;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.core.model.properties.DatabaseConnectionItem;
import org.talend.designer.cdc.i18n.Messages;
import org.talend.metadata.managment.ui.wizard.RepositoryWizard;
import org.talend.sqlbuilder.sqlcontrol.SQLResult;

public class ViewAllChangesWizard extends RepositoryWizard implements INewWizard {

    private final DatabaseConnectionItem cdcItem;

    private ViewAllChangesWizardPage page;

    private final DatabaseConnectionItem dataItem;

    private final MetadataTable table;

    private SQLResult allChanges;

    public ViewAllChangesWizard(IWorkbench workbench, boolean creation, boolean forceReadOnly, DatabaseConnectionItem cdcItem,
            DatabaseConnectionItem dataItem, MetadataTable table, SQLResult allChanges) {
        super(workbench, creation, forceReadOnly);
        this.cdcItem = cdcItem;
        this.dataItem = dataItem;
        this.table = table;
        this.allChanges = allChanges;
        this.setNeedsProgressMonitor(true);
        isRepositoryObjectEditable();
        initLockStrategy();
    }

    @Override
    public boolean performFinish() {
        return true;
    }

    @Override
    public void addPages() {
        setWindowTitle(Messages.getString("ViewAllChangesWizard.viewAllChange"));
        // The page receives the items, table and result exactly as they were given to the
        // constructor.
        page = new ViewAllChangesWizardPage(cdcItem, dataItem, table, allChanges);
        addPage(page);
    }

    @Override
    public void init(IWorkbench workbench, IStructuredSelection selection) {
        // Only stores the selection in the inherited field; the constructor already received
        // everything the page needs.
        this.selection = selection;
    }

}
