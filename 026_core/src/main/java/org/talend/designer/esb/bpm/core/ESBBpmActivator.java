/*
 * Keeps a static handle to the started plug-in instance, which other code reaches through
 * getDefault.
 */
package org.talend.designer.esb.bpm.core;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the BPM core plug-in.
 */
public class ESBBpmActivator extends Plugin {

    public static final String PLUGIN_ID = "org.talend.designer.esb.bpm.core"; //$NON-NLS-1$

    private static ESBBpmActivator plugin;

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        // Published only after super.start returns, so getDefault yields null until start
        // completes.
        plugin = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        // Cleared before super.stop, so no caller gets the instance while it shuts down.
        plugin = null;
        super.stop(context);
    }

    public static ESBBpmActivator getDefault() {
        return plugin;
    }
}
