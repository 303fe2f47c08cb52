/*
 * Loads the table of selectable service URLs from the bundle's url.json and caches it for
 * PreferencePage. Only rows whose third entry ends the bundle version qualifier are kept, reduced
 * to their name and URL. When the store is initialized, it turns token authentication on and sets
 * the username and password defaults. It also sets the first kept row's URL as the default service
 * URL.
 */
package org.talend.designer.publish.cloud.preferences;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStream;
import java.util.ArrayList;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.osgi.framework.Bundle;
import org.talend.designer.publish.cloud.PluginActivator;

/**
 * Class used to initialize default preference values.
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer {
    /**
     * Null until the first successful load; a failed load leaves it null, so the next call tries
     * again.
     */
    private static String[][] serviceUrls;

    public static String[][] getServiceUrls() {
        if (serviceUrls == null) {
            Plugin plugin = PluginActivator.getDefault();
            Bundle bundle = plugin.getBundle();
            String profile = bundle.getVersion().getQualifier();
            try (InputStream is = bundle.getResource("url.json").openStream()) {
        	ObjectMapper mapper = new ObjectMapper();
        	String[][] urls = mapper.readValue(is, String[][].class);
        	ArrayList<String[]> result = new ArrayList<String[]>();
        	for (String[] url : urls) {
        	    // Example: with a qualifier ending in eu, a row {name, url, eu} is kept as {name,
        	    // url}. A row with fewer than three entries throws and is handled by the catch
        	    // below.
        	    if (profile.endsWith(url[2])) {
        		result.add(new String[] { url[0], url[1] });
        	    }
        	}
        	serviceUrls = result.toArray(new String[0][]);
            } catch (Exception e) {
        	// On failure the error is logged and the method returns null unless an earlier call
        	// had already filled the cache.
        	plugin.getLog().log(PluginActivator.getStatus((String) null, e));
            }
        }
        return serviceUrls;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences()
     */
    public void initializeDefaultPreferences() {
        IPreferenceStore store = PluginActivator.getDefault().getPreferenceStore();
        // Sets default values to define in preferences page
        store.setDefault(PreferenceConstants.USE_TOKEN_AUTHENTICATION, true);
        // The first kept row's URL becomes the default; with no row kept, no default URL is set.
        String[][] urls = getServiceUrls();
        if (urls != null && urls.length > 0) {
            store.setDefault(PreferenceConstants.SERVICE_URL, urls[0][1]);
        }
        store.setDefault(PreferenceConstants.SERVICE_USERNAME, PreferenceConstants.SERVICE_USERNAME_DEFAULT);
        store.setDefault(PreferenceConstants.SERVICE_PASSWORD, PreferenceConstants.SERVICE_PASSWORD_DEFAULT);
    }
}
