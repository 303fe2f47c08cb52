// Stand-in for the studio host: the open editors of the studio.
package org.talend.core.model.utils;

import java.util.List;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.PlatformUI;
import org.talend.core.model.process.IProcess2;
import org.talend.designer.core.ui.editor.update.UpdateManagerUtils;

public final class RepositoryManagerHelper {

    private RepositoryManagerHelper() {
    }

    /** The references of the editors open in the active page; none when no workbench runs. */
    public static IEditorReference[] getOpenedEditors() {
        if (!PlatformUI.isWorkbenchRunning() || PlatformUI.getWorkbench().getActiveWorkbenchWindow() == null) {
            return new IEditorReference[0];
        }
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences();
    }

    public static List<IProcess2> getOpenedProcess() {
        return UpdateManagerUtils.getOpenedProcess();
    }

    private static org.talend.repository.ui.views.IRepositoryView repositoryView;

    /** The repository view, when one is shown. */
    public static org.talend.repository.ui.views.IRepositoryView getRepositoryView() {
        return repositoryView;
    }

    public static void setRepositoryView(org.talend.repository.ui.views.IRepositoryView view) {
        repositoryView = view;
    }
}
