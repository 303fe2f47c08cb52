package org.talend.designer.components.ipaas;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.talend.designer.components.ipaas.preferences.PreferenceConstants;
import org.talend.ipaas.services.inventory.client.InventoryClient;

/**
 * The activator of the integration-action publishing plug-in: its preferences (inventory URL, user, password), its
 * images, and the inventory client they configure.
 */
public class PluginActivator extends AbstractUIPlugin {

    public static final String PLUGIN_ID = "org.talend.designer.components.ipaas"; //$NON-NLS-1$

    private static AbstractUIPlugin plugin;

    private IPreferenceStore sessionStore;

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        // getDefault and the static helpers below need start to have run. After stop, getDefault
        // returns null and the helpers throw a NullPointerException.
        plugin = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        plugin = null;
        super.stop(context);
    }

    public static AbstractUIPlugin getDefault() {
        return plugin;
    }

    /**
     * The settings are kept for the session: the host here keeps no instance location to store them in.
     */
    @Override
    public IPreferenceStore getPreferenceStore() {
        // Created on first use and never saved, so the settings last only as long as this plug-in
        // instance.
        if (sessionStore == null) {
            sessionStore = new PreferenceStore();
        }
        return sessionStore;
    }

    public static IStatus getStatus(String message, Throwable e) {
        // The first of message, e's message and e's class name that is not null. e must not be
        // null when message is.
        String msg = message != null ? message : e.getMessage() != null ? e.getMessage() : e.getClass().getName();
        return new Status(IStatus.ERROR, getDefault().getBundle().getSymbolicName(), msg, e);
    }

    public static ImageDescriptor getImageDescriptor(String imageFilePath) {
        return imageDescriptorFromPlugin(getDefault().getBundle().getSymbolicName(), imageFilePath);
    }

    /**
     * A client of the inventory at the configured URL, signed in as the configured user.
     */
    public static InventoryClient getInventoryClient() {
        // A new client on each call, so changed settings apply to the next call. Settings never
        // set give empty strings.
        IPreferenceStore store = getDefault().getPreferenceStore();
        return new InventoryClient(store.getString(PreferenceConstants.SERVICE_URL),
                store.getString(PreferenceConstants.SERVICE_USERNAME), store.getString(PreferenceConstants.SERVICE_PASSWORD));
    }
}
