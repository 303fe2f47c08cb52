package org.talend.designer.publish.di;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the publish plug-in; its preference store keeps the Docker settings between wizard runs.
 */
public class PublishPlugin extends AbstractUIPlugin {

    public static final String PLUGIN_ID = "org.talend.designer.publish.di"; //$NON-NLS-1$

    private static PublishPlugin plugin;

    private IPreferenceStore sessionStore;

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

    /**
     * The settings are kept for the session: the host keeps no instance location to store them in.
     */
    @Override
    public IPreferenceStore getPreferenceStore() {
        if (sessionStore == null) {
            sessionStore = new PreferenceStore();
        }
        return sessionStore;
    }

    public static PublishPlugin getDefault() {
        return plugin;
    }
}
