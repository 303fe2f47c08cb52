// Stand-in for the studio host: finds a shell to parent dialogs on.
package org.talend.commons.ui.gmf.util;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static Shell getDefaultShell(boolean newShellIfNone) {
        Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
        Shell shell = display.getActiveShell();
        if (shell == null && newShellIfNone) {
            shell = new Shell(display);
        }
        return shell;
    }

    /** The active workbench window, or null when no workbench runs. */
    public static org.eclipse.ui.IWorkbenchWindow getActiveWorkbenchWindow() {
        return org.eclipse.ui.PlatformUI.isWorkbenchRunning()
                ? org.eclipse.ui.PlatformUI.getWorkbench().getActiveWorkbenchWindow() : null;
    }
}
