package org.talend.designer.components.oasprovider.internal;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.internal.runtime.RuntimeLog;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.talend.commons.exception.ExceptionHandler;

/**
 * The activator of the OpenAPI provider plug-in. Its preferences (the import counters) are kept in a file of the
 * folder named by the setting studio.state (the temporary folder by default), saved when the plug-in stops. Its log
 * hands the statuses to the runtime log, which passes them on to the platform's log listeners.
 */
public class WsToolsPlugin implements BundleActivator {

    public static final String PLUGIN_ID = "org.talend.designer.esb.components.ws.tools"; //$NON-NLS-1$

    private static WsToolsPlugin plugin;

    private Bundle bundle;

    private PreferenceStore preferenceStore;

    /**
     * Listeners are added to the runtime log itself, so they also receive statuses logged through
     * it by others.
     */
    private final ILog log = new ILog() {

        @Override
        public void addLogListener(ILogListener listener) {
            RuntimeLog.addLogListener(listener);
        }

        @Override
        public Bundle getBundle() {
            // Null until start has run.
            return bundle;
        }

        @Override
        public void log(IStatus status) {
            RuntimeLog.log(status);
        }

        @Override
        public void removeLogListener(ILogListener listener) {
            RuntimeLog.removeLogListener(listener);
        }
    };

    @Override
    public void start(BundleContext context) throws Exception {
        bundle = context.getBundle();
        plugin = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        // Only a store that was opened and changed is written, so an unused plug-in creates no
        // file.
        if (preferenceStore != null && preferenceStore.needsSaving()) {
            preferenceStore.save();
        }
        plugin = null;
    }

    public static WsToolsPlugin getDefault() {
        return plugin;
    }

    public ILog getLog() {
        return log;
    }

    public IPreferenceStore getPreferenceStore() {
        if (preferenceStore == null) {
            // studio.state, else java.io.tmpdir. The file is named after the plug-in id plus
            // ".prefs".
            File file = new File(System.getProperty("studio.state", System.getProperty("java.io.tmpdir")), PLUGIN_ID + ".prefs"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            preferenceStore = new PreferenceStore(file.getPath());
            // A missing file just means no counters yet. A file that fails to load is reported,
            // and the store is still returned.
            if (file.isFile()) {
                try {
                    preferenceStore.load();
                } catch (IOException e) {
                    ExceptionHandler.process(e);
                }
            }
        }
        return preferenceStore;
    }
}
