/*
 * Checks that the MDM trigger JET provider lists exactly one template from its bundle,
 * mdmTrigger.javajet. It also checks that the plugin activator exposes its bundle context while
 * started, clears both its default instance and its context on stop, and sets the context again on
 * restart.
 */
package org.talend.designer.components.tomprovider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.net.URL;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.talend.designer.codegen.additionaljet.AbstractJetFileProvider;

import studio.host.Studio;

class TomComponentsProviderTest {

    @Test
    void providerListsTheMdmTriggerTemplatesOfItsBundle() throws Exception {
        AbstractJetFileProvider provider = (AbstractJetFileProvider) Studio.start()
                .getExtensions("studio.host.jetFileProvider").stream()
                .filter(p -> p instanceof MDMTriggerJetFileProvider).findFirst().get();

        List<URL> jets = provider.getJetFiles();
        assertEquals(1, jets.size());
        // The regex removes everything up to the last slash, leaving the file name.
        assertEquals("mdmTrigger.javajet", jets.get(0).getPath().replaceAll(".*/", ""));
    }

    @Test
    void activatorKeepsItsContextUntilStopped() throws Exception {
        Studio.start();
        TomComponentsProviderPlugin plugin = TomComponentsProviderPlugin.getDefault();
        assertSame(Studio.start().getBundle(TomComponentsProviderPlugin.PLUGIN_ID).getContext(),
                TomComponentsProviderPlugin.getContext());

        // Stopping with the plugin's own context must null both static fields.
        plugin.stop(TomComponentsProviderPlugin.getContext());
        assertNull(TomComponentsProviderPlugin.getDefault());
        assertNull(TomComponentsProviderPlugin.getContext());
        // Restarts with the bundle's context so the plugin is running again after the test.
        plugin.start(Studio.start().getBundle(TomComponentsProviderPlugin.PLUGIN_ID).getContext());
        assertNotNull(TomComponentsProviderPlugin.getContext());
    }
}
