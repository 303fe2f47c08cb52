// Stand-in for the studio host: an error dialog with the details (a stack trace) below the message; it opens at once.
package org.talend.commons.ui.swt.dialogs;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Shell;

public class ErrorDialogWidthDetailArea {

    public ErrorDialogWidthDetailArea(Shell shell, String pluginId, String mainMessage, String detailMessage) {
        MultiStatus status = new MultiStatus(pluginId, IStatus.ERROR, mainMessage, null);
        for (String line : String.valueOf(detailMessage).split("\\R")) {
            status.add(new Status(IStatus.ERROR, pluginId, line));
        }
        ErrorDialog.openError(shell, "Error", mainMessage, status);
    }
}
