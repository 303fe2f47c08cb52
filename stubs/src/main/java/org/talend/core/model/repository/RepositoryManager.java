// Stand-in for the studio host: the repository's link with the open editors.
package org.talend.core.model.repository;

import org.talend.core.model.process.IProcess2;

public final class RepositoryManager {

    private RepositoryManager() {
    }

    /** Whether an open job is the object's item. */
    public static boolean isOpenedItemInEditor(IRepositoryViewObject object) {
        for (IProcess2 process : org.talend.designer.core.ui.editor.update.UpdateManagerUtils.getOpenedProcess()) {
            if (object.getId().equals(process.getId()) && object.getVersion().equals(process.getVersion())) {
                return true;
            }
        }
        return false;
    }

    private static final org.eclipse.jface.preference.IPreferenceStore STORE = new org.eclipse.jface.preference.PreferenceStore();

    private static final java.util.List<ERepositoryObjectType> SYNCED = new java.util.ArrayList<>();

    public static org.eclipse.jface.preference.IPreferenceStore getRepositoryPreferenceStore() {
        return STORE;
    }

    /** Records that the routines (or joblets) of the type were synchronised with the code projects. */
    public static void syncRoutineAndJoblet(ERepositoryObjectType type) {
        SYNCED.add(type);
    }

    public static java.util.List<ERepositoryObjectType> getSynced() {
        return SYNCED;
    }

    private static org.talend.repository.ui.views.IRepositoryView repositoryView;

    /** The repository view the host shows; set by the host when the view opens. */
    public static org.talend.repository.ui.views.IRepositoryView getRepositoryView() {
        return repositoryView;
    }

    public static void setRepositoryView(org.talend.repository.ui.views.IRepositoryView view) {
        repositoryView = view;
    }
}
