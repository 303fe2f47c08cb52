/*
 * Registers default preference values for the plug-in and loads the service URL pairs bundled with
 * it. getServiceUrls reads url.json from the bundle, keeps the entries whose third element is a
 * suffix of the bundle version qualifier, and caches their first two elements in a static array.
 * initializeDefaultPreferences takes the first kept pair's second element as the default service
 * URL.
 */
package org.talend.designer.components.ipaas.preferences;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.osgi.framework.Bundle;
import org.talend.designer.components.ipaas.PluginActivator;

/**
 * Class used to initialize default preference values.
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer {

    /**
     * Null until a load succeeds; a failed read is logged and leaves it null, so the next call
     * reads the file again.
     */
    private static String[][] serviceUrls;

    public static String[][] getServiceUrls() {
        if (serviceUrls == null) {
            final Plugin plugin = PluginActivator.getDefault();

            final Bundle bundle = plugin.getBundle();
            final String qualifier = bundle.getVersion().getQualifier();

            try (InputStream is = bundle.getResource("url.json").openStream()) {//$NON-NLS-1$
                final String[][] urlmap = new ObjectMapper().readValue(is, String[][].class);
                final List<String[]> urlset = new ArrayList<>();
                // keep only the entries whose suffix matches the bundle qualifier
                for (final String[] urls : urlmap) {
                    // Example: with a qualifier ending in x, an entry [a, b, x] is kept as [a, b];
                    // an entry shorter than three elements throws, which the catch logs, leaving
                    // nothing cached.
                    if (qualifier.endsWith(urls[2])) {
                        urlset.add(new String[] { urls[0], urls[1] });
                    }
                }
                serviceUrls = urlset.toArray(new String[][] {});
            } catch (Exception e) {
                plugin.getLog().log(PluginActivator.getStatus(null, e));
            }
        }
        return serviceUrls;
    }

    @Override
    public void initializeDefaultPreferences() {
        final IPreferenceStore store = PluginActivator.getDefault().getPreferenceStore();

        store.setDefault(PreferenceConstants.USE_TOKEN_AUTHENTICATION, true);
        final String[][] urls = getServiceUrls();
        // Null when loading failed and empty when no entry matched; in both cases no service URL
        // default is set.
        if (urls != null && urls.length > 0) {
            store.setDefault(PreferenceConstants.SERVICE_URL, urls[0][1]);
        }
        store.setDefault(PreferenceConstants.SERVICE_USERNAME, PreferenceConstants.SERVICE_USERNAME_DEFAULT);
        store.setDefault(PreferenceConstants.SERVICE_PASSWORD, PreferenceConstants.SERVICE_PASSWORD_DEFAULT);
        store.setDefault(PreferenceConstants.SERVICE_ACCELERATE, true);
    }

}
