/*
 * Wizard page that lists, by label, the jobs the wizard reports as migratable. The user can
 * continue only when that list is not empty, and the list is refilled each time the page becomes
 * visible.
 */
package org.talend.designer.analysis.massUpdate.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.designer.analysis.i18n.Messages;

/**
 * Lists the jobs that the update will move to the target connection (the valid ones).
 */
public class MassUpdatePreviewWizardPage extends AbsMassUpdateWizardPage {

    private List jobList;

    public MassUpdatePreviewWizardPage() {
        super(Messages.getString("MassUpdatePreviewWizardPage.title")); //$NON-NLS-1$
        setTitle(Messages.getString("MassUpdatePreviewWizardPage.title")); //$NON-NLS-1$
        setMessage(Messages.getString("MassUpdatePreviewWizardPage.msg")); //$NON-NLS-1$
    }

    @Override
    public void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        container.setLayout(new GridLayout());
        jobList = new List(container, SWT.BORDER | SWT.V_SCROLL);
        jobList.setLayoutData(new GridData(GridData.FILL_BOTH));
        setControl(container);
    }

    @Override
    public void refresh() {
        // Cleared first because refresh runs every time the page is shown; the wizard must be a
        // MassUpdateWizard for the cast to hold.
        jobList.removeAll();
        for (IRepositoryViewObject object : ((MassUpdateWizard) getWizard()).getMigrationableJobs()) {
            jobList.add(object.getLabel());
        }
        // With no migratable job the page stays incomplete, which keeps the user from moving on.
        setPageComplete(jobList.getItemCount() > 0);
    }

    public String[] getJobLabels() {
        return jobList.getItems();
    }
}
