package org.talend.designer.components.tomprovider;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class to be used in the desktop.
 */
public class TomComponentsProviderPlugin extends AbstractUIPlugin {

    //The plug-in ID
    public static final String PLUGIN_ID = "org.talend.designer.components.tomprovider"; //$NON-NLS-1$

    //The shared instance.
    private static TomComponentsProviderPlugin plugin;
    
    //The bundle context.
    private static BundleContext context;

    /**
     * Returns null before start and after stop, so callers should not keep it across a restart.
     */
    static BundleContext getContext() {
        return context;
    }

    /**
     * The constructor.
     */
    public TomComponentsProviderPlugin() {
        super();
        // Set here rather than in start, so getDefault returns this instance from construction
        // until stop.
        plugin = this;
    }


    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
     */
    @Override
    public void start(BundleContext bundleContext) throws Exception {
        super.start(bundleContext);
        context = bundleContext;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
     */
    @Override
    public void stop(BundleContext bundleContext) throws Exception {
        // Clearing both statics makes getDefault and getContext return null after shutdown.
        plugin = null;
        context = null;
        super.stop(bundleContext);
    }

    /**
     * Returns the shared instance.
     */
    public static TomComponentsProviderPlugin getDefault() {
        return plugin;
    }
}
