// Stand-in for the studio host: tells which plug-ins are loaded: those whose plugin.xml is in the extension
// registry, and those named in the setting studio.plugins.loaded (comma-separated ids) for plug-ins not here.
package org.talend.core;

import java.util.Arrays;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;

public class PluginChecker {

    public static final String DOCKER_PLUGIN_ID = "org.talend.designer.docker"; //$NON-NLS-1$

    public static boolean isPluginLoaded(String pluginId) {
        IExtensionRegistry registry = RegistryFactory.getRegistry();
        if (registry != null && Arrays.asList(registry.getNamespaces()).contains(pluginId)) {
            return true;
        }
        // The host checks only for the bundle; this property fallback exists only in this stub.
        return Arrays.asList(System.getProperty("studio.plugins.loaded", "").split(",")).contains(pluginId); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public static boolean isDockerPluginLoaded() {
        return isPluginLoaded(DOCKER_PLUGIN_ID);
    }

    /** Whether the integration (subscription) plug-ins are loaded. */
    public static boolean isTIS() {
        return Boolean.getBoolean("studio.tis"); //$NON-NLS-1$
    }

    public static boolean isJobLetPluginLoaded() {
        return isPluginLoaded("org.talend.designer.joblet"); //$NON-NLS-1$
    }
}
