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
}
