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

    /** The active page of the workbench, or null when the workbench or its window is not there. */
    protected org.eclipse.ui.IWorkbenchPage getActivePage() {
        if (!org.eclipse.ui.PlatformUI.isWorkbenchRunning()) {
            return null;
        }
        org.eclipse.ui.IWorkbenchWindow window = org.eclipse.ui.PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        return window == null ? null : window.getActivePage();
    }

    private final java.util.List<Object> refreshed = new java.util.ArrayList<>();

    /** Records the node to redraw in the repository view. */
    protected void refresh(Object node) {
        refreshed.add(node);
    }

    public java.util.List<Object> getRefreshed() {
        return refreshed;
    }

    /** True when the node's item is the latest saved version of its id. */
    protected boolean isLastVersion(org.talend.repository.model.RepositoryNode node) {
        org.talend.core.model.repository.IRepositoryViewObject object = node.getObject();
        if (object == null) {
            return true;
        }
        try {
            org.talend.core.model.repository.IRepositoryViewObject last = org.talend.core.repository.model.ProxyRepositoryFactory
                    .getInstance().getLastVersion(object.getProperty().getId());
            return last == null || last.getVersion() == null || last.getVersion().equals(object.getVersion());
        } catch (org.talend.commons.exception.PersistenceException e) {
            return false;
        }
    }

    /** The running workbench. */
    protected org.eclipse.ui.IWorkbench getWorkbench() {
        return org.eclipse.ui.PlatformUI.getWorkbench();
    }
}
