package org.talend.designer.esb.bpm.ui;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the BPM UI plug-in; its preference store holds the BPM runtime settings.
 */
public class BPMUIActivator extends AbstractUIPlugin {

    public static final String PLUGIN_ID = "org.talend.designer.esb.bpm.ui"; //$NON-NLS-1$

    private static BPMUIActivator plugin;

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

    public static BPMUIActivator getDefault() {
        return plugin;
    }
}
