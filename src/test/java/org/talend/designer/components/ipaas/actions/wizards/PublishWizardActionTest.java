package org.talend.designer.components.ipaas.actions.wizards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.junit.jupiter.api.Test;
import org.talend.core.GlobalServiceRegister;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.repository.RepositoryViewObject;
import org.talend.designer.components.ipaas.PluginActivator;
import org.talend.designer.components.ipaas.preferences.PreferenceConstants;
import org.talend.designer.components.ipaas.preferences.PreferenceInitializer;
import org.talend.designer.publish.cloud.PublishFixture;
import org.talend.designer.publish.cloud.services.IIPaasService;
import org.talend.repository.model.IRepositoryNode;
import org.talend.repository.model.RepositoryNode;

import studio.host.Studio;
import studio.remote.InventoryServer;

class PublishWizardActionTest {

    @org.junit.jupiter.api.AfterEach
    void releaseBranding() {
        org.talend.designer.publish.cloud.PublishFixture.releaseBranding();
    }

    @Test
    void anActionIsPublishedWithItsSourcesAsTheConfiguredUser() throws Exception {
        Studio studio = Studio.start();
        ((PreferenceInitializer) studio.getExtensions("studio.host.preferenceInitializer").stream()
                .filter(PreferenceInitializer.class::isInstance).findFirst().get()).initializeDefaultPreferences();
        IPreferenceStore store = PluginActivator.getDefault().getPreferenceStore();
        assertEquals(PreferenceConstants.SERVICE_URL_DEFAULT, store.getString(PreferenceConstants.SERVICE_URL));
        ProcessItem item = PublishFixture.job("sync", "crm", "tFixedFlowInput", "tLogRow");
        try (InventoryServer server = new InventoryServer()) {
            server.addUser("jane@acme", "pw");
            server.addWorkspace("w-1", "Personal", "jane", "PERSONAL", "env", "Dev");
            store.setValue(PreferenceConstants.SERVICE_URL, server.getUrl());
            store.setValue(PreferenceConstants.SERVICE_USERNAME, "jane@acme");
            store.setValue(PreferenceConstants.SERVICE_PASSWORD, "pw");

            PublishWizardAction action = new PublishWizardAction(new RepositoryViewObject(item.getProperty()), "0.1.0", true,
                    false, true, true, "w-1", PluginActivator.getInventoryClient());
            action.run(new NullProgressMonitor());

            File published = server.getArtifactFolder("w-1", "crm", "sync", "0.1.0");
            assertTrue(action.getUri().endsWith("/artifacts/crm~sync/0.1.0"), action.getUri());
            assertTrue(new File(published, "archive").isFile());
            assertTrue(new File(published, "sources").isFile());
            assertTrue(Files.readString(new File(published, "artifact.json").toPath()).contains("\"origin\":\"STANDALONE\""));
        }

        // the ESB side's service is what 003's publish action opens for items other than jobs
        org.eclipse.swt.widgets.Display.getDefault();
        IIPaasService service = GlobalServiceRegister.getDefault().getService(IIPaasService.class);
        RepositoryNode node = new RepositoryNode(new RepositoryViewObject(item.getProperty()), null,
                IRepositoryNode.ENodeType.REPOSITORY_ELEMENT);
        assertInstanceOf(PublishWizard.class, service.getWizard(node));
    }
}
