package org.talend.designer.publish.di;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the publish plug-in; its preference store keeps the Docker settings between wizard runs.
 */
public class PublishPlugin extends AbstractUIPlugin {

    public static final String PLUGIN_ID = "org.talend.designer.publish.di"; //$NON-NLS-1$

    private static PublishPlugin plugin;

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        // getDefault returns null before start and after stop.
        plugin = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        // Cleared before the bundle stops.
        plugin = null;
        super.stop(context);
    }

    public static PublishPlugin getDefault() {
        return plugin;
    }
}
