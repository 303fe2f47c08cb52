/*
 * Checks that the preference initializer, picked from the studio's registered
 * preference-initializer extensions, writes the plugin's default preferences: a list of three
 * service URLs, a default service URL, token authentication switched on and a default user name.
 */
package org.talend.designer.publish.cloud.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.jface.preference.IPreferenceStore;
import org.junit.jupiter.api.Test;
import org.talend.designer.publish.cloud.PluginActivator;

import studio.host.Studio;

class PreferenceInitializerTest {

    @Test
    void defaultsComeFromTheBundlesUrlList() {
        Studio studio = Studio.start();
        // The initializer is picked out of the extension list by type, and get() fails the test if
        // no such extension is registered.
        PreferenceInitializer initializer = (PreferenceInitializer) studio.getExtensions("studio.host.preferenceInitializer")
                .stream().filter(PreferenceInitializer.class::isInstance).findFirst().get();
        // Defaults are written explicitly here, so the assertions below read getDefault values
        // rather than values a user may have stored.
        initializer.initializeDefaultPreferences();

        IPreferenceStore store = PluginActivator.getDefault().getPreferenceStore();
        String[][] urls = PreferenceInitializer.getServiceUrls();
        assertEquals(3, urls.length);
        assertEquals("https://inventory.us.cloud.example.com", store.getDefaultString(PreferenceConstants.SERVICE_URL));
        assertTrue(store.getDefaultBoolean(PreferenceConstants.USE_TOKEN_AUTHENTICATION));
        assertEquals("user@account", store.getDefaultString(PreferenceConstants.SERVICE_USERNAME));
    }
}
