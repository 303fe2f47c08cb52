// Stand-in for the studio host: the base of the repository item wizards.
package org.talend.metadata.managment.ui.wizard;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbench;

public abstract class RepositoryWizard extends Wizard {

    protected IWorkbench workbench;

    protected boolean creation;

    protected boolean forceReadOnly;

    protected IStructuredSelection selection;

    private boolean locked;

    public RepositoryWizard(IWorkbench workbench, boolean creation, boolean forceReadOnly) {
        this.workbench = workbench;
        this.creation = creation;
        this.forceReadOnly = forceReadOnly;
    }

    public boolean isRepositoryObjectEditable() {
        return !forceReadOnly;
    }

    public void initLockStrategy() {
        locked = !creation && !forceReadOnly;
    }

    public boolean isLocked() {
        return locked;
    }
}
