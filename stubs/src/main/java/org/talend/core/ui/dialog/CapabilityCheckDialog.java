// Stand-in for the studio host: the check that the machine can build the job (memory, disk); it asks the user only when one is short.
package org.talend.core.ui.dialog;

import java.io.File;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public final class CapabilityCheckDialog {

    /** The free disk space under which the user is asked (setting studio.capability.minFreeMb, 100 MB). */
    private static final long MIN_FREE = Long.getLong("studio.capability.minFreeMb", 100L) * 1024 * 1024; //$NON-NLS-1$

    private CapabilityCheckDialog() {
    }

    /** True to go on: enough room in the temporary folder, or the user agrees to go on anyway. */
    public static boolean open(Shell shell) {
        if (new File(System.getProperty("java.io.tmpdir")).getUsableSpace() >= MIN_FREE) { //$NON-NLS-1$
            return true;
        }
        return MessageDialog.openQuestion(shell, "Capability check", "Little disk space is left. Go on?"); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
