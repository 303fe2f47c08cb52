package org.talend.designer.esb.bpm.ui.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.jface.preference.IPreferenceStore;
import org.junit.jupiter.api.Test;
import org.talend.designer.esb.bpm.ui.BPMUIActivator;

import studio.host.Studio;

class BPMRuntimePreferenceInitializerTest {

    @Test
    void defaultsGoToTheActivatorsStore() {
        Studio studio = Studio.start();
        BPMRuntimePreferenceInitializer initializer = (BPMRuntimePreferenceInitializer) studio
                .getExtensions("studio.host.preferenceInitializer").stream()
                .filter(BPMRuntimePreferenceInitializer.class::isInstance).findFirst().get();
        initializer.initializeDefaultPreferences();

        IPreferenceStore store = BPMUIActivator.getDefault().getPreferenceStore();
        assertEquals("http://localhost:8080/bonita", store.getDefaultString("SERVICE_URI"));
        assertEquals("install", store.getString("USERNAME"));
        assertEquals("install", store.getString("PASSWORD"));
    }
}
