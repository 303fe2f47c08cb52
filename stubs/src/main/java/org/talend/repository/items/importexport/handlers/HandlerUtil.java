// Stand-in for the studio host: helpers of the import handlers.
package org.talend.repository.items.importexport.handlers;

import org.eclipse.core.runtime.IPath;
import org.talend.repository.items.importexport.handlers.model.ImportItem;
import org.talend.repository.items.importexport.manager.ResourcesManager;

public final class HandlerUtil {

    private HandlerUtil() {
    }

    /** Copies the item's ".screenshot" file of the source, when there is one. */
    public static void copyScreenshotFile(ResourcesManager resManager, ImportItem importItem) {
        IPath screenshot = importItem.getPath().removeFileExtension().addFileExtension("screenshot"); //$NON-NLS-1$
        if (resManager.exists(screenshot)) {
            importItem.getCopiedFiles().put(screenshot, resManager.getContent(screenshot));
        }
    }
}
