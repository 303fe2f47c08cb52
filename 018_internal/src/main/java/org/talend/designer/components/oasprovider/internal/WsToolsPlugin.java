package org.talend.designer.components.oasprovider.internal;

import java.io.File;
import java.io.IOException;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.talend.commons.exception.ExceptionHandler;

/**
 * The activator of the OpenAPI provider plug-in. Its preferences (the import counters) are kept in a file of the
 * folder named by the setting studio.state (the temporary folder by default), saved when the plug-in stops.
 */
public class WsToolsPlugin extends AbstractUIPlugin {

    public static final String PLUGIN_ID = "org.talend.designer.esb.components.ws.tools"; //$NON-NLS-1$

    private static WsToolsPlugin plugin;

    private PreferenceStore preferenceStore;

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        plugin = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        if (preferenceStore != null && preferenceStore.needsSaving()) {
            preferenceStore.save();
        }
        plugin = null;
        super.stop(context);
    }

    public static WsToolsPlugin getDefault() {
        return plugin;
    }

    @Override
    public IPreferenceStore getPreferenceStore() {
        if (preferenceStore == null) {
            File file = new File(System.getProperty("studio.state", System.getProperty("java.io.tmpdir")), PLUGIN_ID + ".prefs"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            preferenceStore = new PreferenceStore(file.getPath());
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
