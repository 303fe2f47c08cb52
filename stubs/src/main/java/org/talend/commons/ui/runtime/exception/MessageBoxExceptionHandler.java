// Stand-in for the studio host: the handler that shows an error to the user; it logs and keeps what it was handed.
package org.talend.commons.ui.runtime.exception;

import java.util.ArrayList;
import java.util.List;

public final class MessageBoxExceptionHandler {

    private static final List<Throwable> SHOWN = new ArrayList<>();

    private MessageBoxExceptionHandler() {
    }

    public static void process(Throwable ex) {
        SHOWN.add(ex);
        System.err.println("[MessageBoxExceptionHandler] " + ex);
    }

    public static List<Throwable> getShown() {
        return SHOWN;
    }

    /** Shows the error to the user over the shell (the stand-in keeps it with the others shown). */
    public static void process(Throwable ex, org.eclipse.swt.widgets.Shell shell) {
        // Ignores the shell and opens no message box, unlike the studio's handler.
        process(ex);
    }
}
