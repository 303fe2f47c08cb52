// Stand-in for the studio host: the base of the repository view's actions: enabled from the selection, run on it.
package org.talend.repository.ui.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;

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

    /** The kind of item a double-click runs the action on; none by default. */
    @SuppressWarnings("rawtypes")
    public Class getClassForDoubleClick() {
        return null;
    }

    private boolean toolbar;

    public boolean isToolbar() {
        return toolbar;
    }

    public void setToolbar(boolean toolbar) {
        this.toolbar = toolbar;
    }

    /** Refreshes the search filter of the repository view on the created item; no view is shown here. */
    protected void updateRepoSearchFilter(Object item) {
    }

    /** The running workbench. */
    protected org.eclipse.ui.IWorkbench getWorkbench() {
        return org.eclipse.ui.PlatformUI.getWorkbench();
    }
}
