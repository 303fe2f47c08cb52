// Stand-in for the studio host: the repository wizards that check they edit an item's last version.
package org.talend.metadata.managment.ui.wizard;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbench;
import org.talend.core.model.properties.ConnectionItem;

public abstract class CheckLastVersionRepositoryWizard extends RepositoryWizard {

    /** The selection the wizard was opened on, of any kind. */
    protected ISelection selection;

    protected IPath pathToSave;

    protected ConnectionItem connectionItem;

    public CheckLastVersionRepositoryWizard(IWorkbench workbench, boolean creation) {
        super(workbench, creation, false);
    }

    public IWorkbench getWorkbench() {
        return workbench;
    }
}
