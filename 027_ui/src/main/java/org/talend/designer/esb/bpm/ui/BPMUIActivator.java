package org.talend.designer.esb.bpm.ui;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the BPM UI plug-in; its preference store holds the BPM runtime settings.
 */
public class BPMUIActivator extends AbstractUIPlugin {

    public static final String PLUGIN_ID = "org.talend.designer.esb.bpm.ui"; //$NON-NLS-1$

    private static BPMUIActivator plugin;

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        // Set only after the superclass start succeeds; getDefault returns null before that.
        plugin = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        // Cleared first, so getDefault returns null once shutdown begins.
        plugin = null;
        super.stop(context);
    }

    public static BPMUIActivator getDefault() {
        return plugin;
    }
}
