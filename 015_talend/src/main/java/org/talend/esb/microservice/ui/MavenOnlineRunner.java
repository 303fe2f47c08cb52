/*
 * Runs an IRunningOnline task while Maven (m2e) is online. If the m2e offline preference is set,
 * the user is asked to switch online, or the switch is made without asking when not on the UI
 * thread. The task then runs, and switchToOffline is always called afterwards. A declined prompt
 * or a missing UI makes runInOnlineMode throw instead of running the task. A single instance is
 * created lazily.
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
import org.talend.designer.components.ipaas.PluginActivator;

public class MavenOnlineRunner {
    /**
     * Key in the plugin preference store written by the dialog's toggle; the value "always" skips
     * the dialog.
     */
    private static final String TOGGLE_MVN_ONLINE = "ALWAYS_MAVEN_ONLINE_FOR_MICROSERVICE"; //$NON-NLS-1$

    private static final String M2_OFFLINE = "eclipse.m2.offline"; //$NON-NLS-1$

    private static final String M2E_CORE = "org.eclipse.m2e.core"; //$NON-NLS-1$

    private static MavenOnlineRunner instance;

    private MavenOnlineRunner() {

    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized MavenOnlineRunner getInstance() {
        if (instance == null) {
            instance = new MavenOnlineRunner();
        }
        return instance;
    }

    public void runInOnlineMode(IRunningOnline process, IProgressMonitor monitor) throws Exception {
        // Reads m2e's offline flag across the preference scopes, defaulting to false.
        boolean tempOfflineMode = Platform.getPreferencesService().getBoolean(M2E_CORE, M2_OFFLINE, false, null);
        if (tempOfflineMode) {
            if (!promptToOnline()) {
                throw new RuntimeException("Cannot export microservice type in Maven offline mode"); //$NON-NLS-1$
            }
            // Invoked only on the offline path, after promptToOnline has set the preference online
            // and before the task runs.
            process.switchOffilneAfterRun();
            try {
                process.runOnline(monitor);
            } catch (Exception e) {
                throw e;
            } finally {
                // The finally block runs whether runOnline succeeds or throws; this class's own
                // switchToOffline does nothing.
                this.switchToOffline();
            }
        } else {
            process.runOnline(monitor);
        }
    }

    protected void switchToOffline() {
    }

    protected boolean promptToOnline() {
        final IPreferenceStore store = PluginActivator.getDefault().getPreferenceStore();
        try {
            // Throws when SWT is not on the classpath, and the catch below turns that into false.
            Class.forName("org.eclipse.swt.widgets.Display"); //$NON-NLS-1$
            final Display display = Display.getCurrent();
            if (display == null) {
                // not on the UI thread: change the preference directly
                InstanceScope.INSTANCE.getNode(M2E_CORE).putBoolean(M2_OFFLINE, false);
                return true;
            } else {
                // syncExec blocks until run returns, so result is set before it is read. With no
                // active shell, result stays null, unboxing it throws, and the catch returns
                // false.
                final AtomicReference<Boolean> result = new AtomicReference<>();
                display.syncExec(new Runnable() {

                    @Override
                    public void run() {
                        if (display.getActiveShell() != null) {
                            Shell wizard = display.getActiveShell();
                            // in "always" mode the preference node is set without asking
                            if (!"always".equals(store.getString(MavenOnlineRunner.TOGGLE_MVN_ONLINE))) { //$NON-NLS-1$
                                MessageDialogWithToggle dlg = MessageDialogWithToggle.openOkCancelConfirm(wizard,
                                        "Configure Maven Online", //$NON-NLS-1$
                                        "Maven needs to build ESB Microservice in online mode.\nDo you want to change Maven to online mode to continue?", //$NON-NLS-1$
                                        "&Do not show this again", false, //$NON-NLS-1$
                                        store, TOGGLE_MVN_ONLINE);
                                // Cancel returns false before the preference is changed, so m2e
                                // stays offline.
                                if (dlg.getReturnCode() != IDialogConstants.OK_ID) {
                                    result.set(false);
                                    return;
                                }
                            }
                            InstanceScope.INSTANCE.getNode(MavenOnlineRunner.M2E_CORE).putBoolean(
                                    MavenOnlineRunner.M2_OFFLINE, false);
                            result.set(true);
                        }
                    }
                });
                return result.get();
            }
        } catch (Throwable e) {
            // no UI available
            return false;
        }
    }
}
