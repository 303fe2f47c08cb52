/*
 * Checks the BPM runtime preference initializer and preference page as they are registered through
 * Studio extensions. Defaults must land in the activator's preference store, and the page must
 * write an edited service address back to that same store.
 */
package org.talend.designer.esb.bpm.ui.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.talend.designer.esb.bpm.ui.BPMUIActivator;

import studio.host.Studio;

class BPMRuntimePreferenceInitializerTest {

    /**
     * Starts the Studio host, takes the first extension on the point that is an instance of type,
     * and casts it. get() throws NoSuchElementException when none is registered.
     */
    private static <T> T created(Class<T> type, String point) {
        return type.cast(Studio.start().getExtensions(point).stream().filter(type::isInstance).findFirst().get());
    }

    @Test
    void defaultsGoToTheActivatorsStore() {
        created(BPMRuntimePreferenceInitializer.class, "studio.host.preferenceInitializer").initializeDefaultPreferences();

        IPreferenceStore store = BPMUIActivator.getDefault().getPreferenceStore();
        // Only SERVICE_URI is read as a default. USERNAME and PASSWORD are read with getString,
        // which falls back to the default when no value has been set.
        assertEquals("http://localhost:8080/bonita", store.getDefaultString("SERVICE_URI"));
        assertEquals("install", store.getString("USERNAME"));
        assertEquals("install", store.getString("PASSWORD"));
    }

    @Test
    void pageEditsTheRuntimeSettings() {
        BPMRuntimePreferencePage page = created(BPMRuntimePreferencePage.class, "studio.host.preferencePage");
        Shell shell = new Shell(Display.getDefault());
        page.createControl(shell);
        List<Text> texts = new ArrayList<>();
        collect(page.getControl(), texts);
        // The second text field is the password field and is masked with '*'.
        assertEquals('*', texts.get(1).getEchoChar());
        // The third text field holds the service address.
        texts.get(2).setText("http://127.0.0.1:8081/bonita");
        page.performOk();
        assertEquals("http://127.0.0.1:8081/bonita", BPMUIActivator.getDefault().getPreferenceStore().getString("SERVICE_URI"));
        // Resets SERVICE_URI so the value stored here does not carry over into other tests that
        // share the store.
        BPMUIActivator.getDefault().getPreferenceStore().setToDefault("SERVICE_URI");
        shell.dispose();
    }

    /**
     * Depth-first walk that collects Text controls in child order, which fixes the indices used in
     * pageEditsTheRuntimeSettings.
     */
    private static void collect(Control control, List<Text> texts) {
        if (control instanceof Text) {
            texts.add((Text) control);
        } else if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                collect(child, texts);
            }
        }
    }
}
