/*
 * Runs an IRunningOnline task and, when the m2e offline preference is set, first gets approval to
 * switch Maven online. If promptToOnline refuses, the run stops with an exception. If it agrees,
 * the offline flag is cleared, the task is notified through switchOffilneAfterRun, and runOnline
 * runs. switchToOffline is called afterwards even when the task fails. In a headless run the flag
 * is cleared without asking. With a display, a confirm dialog on the UI thread asks first, unless
 * its toggle earlier stored "always".
 */
package org.talend.esb.microservice.ui;

import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.talend.designer.publish.cloud.PluginActivator;

public class MavenOnlineRunner {

    /**
     * Key in the plugin preference store that holds the dialog toggle; the value "always" skips
     * the prompt.
     */
    private static final String TOGGLE_MVN_ONLINE = "ALWAYS_MAVEN_ONLINE_FOR_MICROSERVICE";

    /**
     * The m2e node and key that hold Maven's offline flag.
     */
    private static final String M2_OFFLINE = "eclipse.m2.offline";

    private static final String M2E_CORE = "org.eclipse.m2e.core";

    private static MavenOnlineRunner instance;

    private MavenOnlineRunner() {
    }

    /**
     * Creates the shared runner lazily; synchronized so concurrent first calls get the same
     * instance.
     */
    public static synchronized MavenOnlineRunner getInstance() {
        if (instance == null) {
            instance = new MavenOnlineRunner();
        }
        return instance;
    }

    public void runInOnlineMode(IRunningOnline process, IProgressMonitor monitor) throws Exception {
        // Looks the flag up in the default scope order and treats an unset flag as online.
        boolean tempOfflineMode = Platform.getPreferencesService().getBoolean(M2E_CORE, M2_OFFLINE, false, null);
        if (tempOfflineMode) {
            // ask for user confirmation to do maven online build.
            if (!promptToOnline()) {
                // Refusing aborts before the task is notified or run.
                throw new RuntimeException("Cannot export microservice type in Maven offline mode");
            }
            // switchOffilneAfterRun is called only in the offline branch, and always before
            // runOnline starts.
            process.switchOffilneAfterRun();
            try {
                process.runOnline(monitor);
            } catch (Exception e) {
                // The exception propagates unchanged once the finally block has run.
                throw e;
            } finally {
                // revert maven offline state
                switchToOffline();
            }
        } else {
            process.runOnline(monitor);
        }
    }

    /**
     * Hook for subclasses; the base runner leaves the offline flag cleared after the task.
     */
    protected void switchToOffline() {
        // does nothing by default
    }

    protected boolean promptToOnline() {
        final IPreferenceStore store = PluginActivator.getDefault().getPreferenceStore();
        try {
            // check if display exists. To avoid IllegalStateException for headless process
            Class.forName("org.eclipse.swt.widgets.Display");//$NON-NLS-1$
            final Display display = Display.getCurrent();
            if (display == null) {
                // headless mode, no dialog but changing offline variable to export successfully if workspace is offline
                InstanceScope.INSTANCE.getNode(M2E_CORE).putBoolean(M2_OFFLINE, false);
                return true;
            }
            // Holds the answer set by the UI-thread runnable; it stays null when there is no
            // active shell.
            final AtomicReference<Boolean> result = new AtomicReference<>();
            display.syncExec(new Runnable() {

                @Override
                public void run() {
                    if (display.getActiveShell() != null) {
                        Shell wizard = display.getActiveShell();

                        // When the toggle stored "always", no dialog opens and Maven is switched
                        // online directly.
                        if (!"always".equals(store.getString(TOGGLE_MVN_ONLINE))) { //$NON-NLS-1$
                            MessageDialogWithToggle dlg = MessageDialogWithToggle.openOkCancelConfirm(
                                    wizard,
                                    "Configure Maven Online",
                                    "Maven needs to build ESB Microservice in online mode.\nDo you want to change Maven to online mode to continue?",
                                    "&Do not show this again", false, store,
                                    TOGGLE_MVN_ONLINE);
                            // Cancelling or closing the dialog leaves the offline flag untouched
                            // and returns false.
                            if (dlg.getReturnCode() != IDialogConstants.OK_ID) {
                                result.set(Boolean.FALSE);
                                return;
                            }
                        }
                        // Clears the flag at instance scope, where the lookup in runInOnlineMode
                        // finds it.
                        InstanceScope.INSTANCE.getNode(M2E_CORE).putBoolean(M2_OFFLINE, false);
                        result.set(Boolean.TRUE);
                    }
                }

            });
            // With no active shell, get() returns null, unboxing throws, and the catch below turns
            // this into false.
            return result.get();
        } catch (Throwable e) {
            // no usable UI, return default false
            return false;
        }
    }
}
