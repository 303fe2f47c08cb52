/*
 * Bundle activator of the cloud publishing plugin. It keeps the running instance in a static field
 * from start to stop and offers static helpers built on it for error statuses, bundle images and
 * an inventory client. Every helper dereferences getDefault(), so they may only be called while
 * the bundle is started. getInventoryClient takes its URL and token from the cloud-login settings
 * or from the preference store, depending on the login mode.
 */
package org.talend.designer.publish.cloud;

import java.io.IOException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.equinox.security.storage.StorageException;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.designer.publish.cloud.preferences.TalendCloudPreferencesUtil;
import org.talend.ipaas.services.inventory.client.InventoryClient;

public class PluginActivator extends AbstractUIPlugin {

    public static final String PLUGIN_ID = "org.talend.designer.components.publish.cloud"; //$NON-NLS-1$

    private static AbstractUIPlugin plugin;
    
    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        plugin = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        super.stop(context);
        plugin = null;
    }

    public static AbstractUIPlugin getDefault() {
        return plugin;
    }

    public static IStatus getStatus(String message, Throwable e) {
        // The message falls back from the given text to the exception's message and then to its
        // class name. For example, a bare NullPointerException is reported as
        // java.lang.NullPointerException.
        String msg = message != null ? message : e.getMessage() != null ? e.getMessage() : e.getClass().getName();
        return new Status(IStatus.ERROR, getDefault().getBundle().getSymbolicName(), msg, e);
    }

    public static ImageDescriptor getImageDescriptor(String imageFilePath) {
        return imageDescriptorFromPlugin(getDefault().getBundle().getSymbolicName(), imageFilePath);
    }

    public static InventoryClient getInventoryClient() {
        try {
            if (TalendCloudPreferencesUtil.getInstance().isCloudLogin()) {
                String serviceToken = TalendCloudPreferencesUtil.getInstance().getServiceTokenWhenCloudLogin();
                String inventoryURL = TalendCloudPreferencesUtil.getInstance().getInventoryURLWhenCloudLogin();
                // In cloud-login mode, a missing or empty token or URL yields null instead of a
                // client.
                if (serviceToken == null || serviceToken.isEmpty() || inventoryURL == null || inventoryURL.isEmpty()) {
                    return null;
                }
                return new InventoryClient(inventoryURL, serviceToken);
            } else {
                IPreferenceStore preferenceStore = getDefault().getPreferenceStore();
                return new InventoryClient(preferenceStore.getString("ipaas_service_url"), //$NON-NLS-1$
                        TalendCloudPreferencesUtil.getInstance().getServiceToken());
            }
        } catch (StorageException | IOException e) {
            ExceptionHandler.process(e.getCause());
        }
        // This is reached only when reading the settings threw, so callers must handle null.
        return null;
    }

}
