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
}
