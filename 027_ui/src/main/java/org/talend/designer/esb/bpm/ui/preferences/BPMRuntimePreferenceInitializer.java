/*
 * Registers the fallback values for the runtime connection settings (service URI, user name and
 * password) in the plugin's preference store. Each P_ key names a store entry, and the matching
 * P_DEFAULT_ constant is its fallback.
 */
package org.talend.designer.esb.bpm.ui.preferences;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.talend.designer.esb.bpm.ui.BPMUIActivator;

public class BPMRuntimePreferenceInitializer extends AbstractPreferenceInitializer {

	public static final String P_SERVICE_URI = "SERVICE_URI";
	public static final String P_DEFAULT_SERVICE_URI = "http://localhost:8080/bonita";
	
	public static final String P_BONITA_USERNAME = "USERNAME";
	public static final String P_DEFAULT_USERNAME = "install";
	
	public static final String P_BONITA_PASSWORD = "PASSWORD";
	public static final String P_DEFAULT_PASSWORD = "install";
	
	@Override
	public void initializeDefaultPreferences() {
		// setDefault only sets fallback values, so a value the user has saved under the same key
		// still takes precedence.
		IPreferenceStore store = BPMUIActivator.getDefault().getPreferenceStore();
		store.setDefault(P_SERVICE_URI, P_DEFAULT_SERVICE_URI);
		
		store.setDefault(P_BONITA_USERNAME, P_DEFAULT_USERNAME);
		
	    store.setDefault(P_BONITA_PASSWORD, P_DEFAULT_PASSWORD);
	}

}
