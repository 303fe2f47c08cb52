// Stand-in for the studio host: the repository plug-in: its dialog settings, kept in memory.
package org.talend.repository;

import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;

public class RepositoryPlugin {

    private static final RepositoryPlugin INSTANCE = new RepositoryPlugin();

    private final IDialogSettings dialogSettings = new DialogSettings("Workbench"); //$NON-NLS-1$

    public static RepositoryPlugin getDefault() {
        return INSTANCE;
    }

    public IDialogSettings getDialogSettings() {
        return dialogSettings;
    }

    /** The registered service whose interface is named IDesignerCoreService, or null. */
    public org.talend.core.IService getDesignerCoreService() {
        for (org.talend.core.IService service : org.talend.core.GlobalServiceRegister.getDefault().getServices()) {
            for (Class<?> type : service.getClass().getInterfaces()) {
                if ("IDesignerCoreService".equals(type.getSimpleName())) { //$NON-NLS-1$
                    return service;
                }
            }
        }
        return null;
    }
}
