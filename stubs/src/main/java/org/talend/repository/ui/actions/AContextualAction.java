// Stand-in for the studio host: an action of the repository view's context menu, run on the view's selection.
package org.talend.repository.ui.actions;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.repository.model.RepositoryNode;

public abstract class AContextualAction extends Action {

    private ISelection selection = StructuredSelection.EMPTY;

    private boolean toolbar;

    private final List<Object> refreshed = new ArrayList<>();

    private final List<Object> searchFilterUpdates = new ArrayList<>();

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

    public boolean isToolbar() {
        return toolbar;
    }

    public void setToolbar(boolean toolbar) {
        this.toolbar = toolbar;
    }

    /** The active page of the workbench, or null when the workbench or its window is not there. */
    protected IWorkbenchPage getActivePage() {
        if (!PlatformUI.isWorkbenchRunning()) {
            return null;
        }
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        return window == null ? null : window.getActivePage();
    }

    /** Records the node to redraw in the repository view. */
    protected void refresh(Object node) {
        refreshed.add(node);
    }

    public List<Object> getRefreshed() {
        return refreshed;
    }

    /** True when the node's item is the latest saved version of its id. */
    protected boolean isLastVersion(RepositoryNode node) {
        IRepositoryViewObject object = node.getObject();
        if (object == null) {
            return true;
        }
        try {
            IRepositoryViewObject last = ProxyRepositoryFactory.getInstance().getLastVersion(object.getProperty().getId());
            return last == null || last.getVersion() == null || last.getVersion().equals(object.getVersion());
        } catch (org.talend.commons.exception.PersistenceException e) {
            return false;
        }
    }

    /** Records that the repository view's search filter is to be updated (for the object, or all when null). */
    protected void updateRepoSearchFilter(Object object) {
        searchFilterUpdates.add(object);
    }

    public List<Object> getSearchFilterUpdates() {
        return searchFilterUpdates;
    }
}
