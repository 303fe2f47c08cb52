package org.talend.designer.runprocess.remote;

import java.io.File;
import java.io.IOException;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.talend.commons.exception.ExceptionHandler;

/**
 * The activator of the remote run plug-in. Its preferences (job servers, SSL configurations, RUN_AS) are kept in a
 * file of the folder named by the setting studio.state (the temporary folder by default).
 */
public class RunRemoteProcessPlugin extends AbstractUIPlugin {

    public static final String PLUGIN_ID = "org.talend.designer.runprocess.remote"; //$NON-NLS-1$

    /**
     * Set on start and cleared on stop, so getDefault returns null outside that span.
     */
    private static RunRemoteProcessPlugin plugin;

    private PreferenceStore preferenceStore;

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        plugin = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        plugin = null;
        super.stop(context);
    }

    public static RunRemoteProcessPlugin getDefault() {
        return plugin;
    }

    @Override
    public IPreferenceStore getPreferenceStore() {
        // Created on first use and reused after that. The folder is the system property
        // studio.state, or java.io.tmpdir when that is unset.
        if (preferenceStore == null) {
            File file = new File(System.getProperty("studio.state", System.getProperty("java.io.tmpdir")), PLUGIN_ID + ".prefs");
            preferenceStore = new PreferenceStore(file.getPath());
            // A missing file leaves the store empty. A read error is reported and the store is
            // still returned.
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
