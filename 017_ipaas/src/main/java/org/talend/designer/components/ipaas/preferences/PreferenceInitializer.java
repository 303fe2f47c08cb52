/*
 * Registers the fallback values that the plugin's preference store returns for the service URL,
 * username, password and accelerate flag until the user saves values of their own.
 */
package org.talend.designer.components.ipaas.preferences;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.talend.designer.components.ipaas.PluginActivator;

public class PreferenceInitializer extends AbstractPreferenceInitializer {

	@Override
	public void initializeDefaultPreferences() {
		IPreferenceStore store = PluginActivator.getDefault().getPreferenceStore();
		store.setDefault(PreferenceConstants.SERVICE_URL, PreferenceConstants.SERVICE_URL_DEFAULT);
		store.setDefault(PreferenceConstants.SERVICE_USERNAME, PreferenceConstants.SERVICE_USERNAME_DEFAULT);
		store.setDefault(PreferenceConstants.SERVICE_PASSWORD, PreferenceConstants.SERVICE_PASSWORD_DEFAULT);
		// Publish acceleration is on by default, and this boolean default is written inline
		// instead of coming from a constant like the other three.
		store.setDefault(PreferenceConstants.SERVICE_ACCELERATE, true);
	}

}
