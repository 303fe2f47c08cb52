// Stand-in for the studio host: the base of the repository view's actions: enabled from the selection, run on it.
package org.talend.repository.ui.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

public abstract class AContextualAction extends Action {

    private ISelection selection = StructuredSelection.EMPTY;

    /** Sets the action up for the selection of the tree: enablement... */
    public abstract void init(TreeViewer viewer, IStructuredSelection selection);

    protected abstract void doRun();

    @Override
    public void run() {
        doRun();
    }

    public ISelection getSelection() {
        return selection;
    }

    public void setSelection(ISelection selection) {
        this.selection = selection;
    }

    /** The running workbench. */
    protected IWorkbench getWorkbench() {
        return PlatformUI.getWorkbench();
    }
}
