package org.talend.designer.publish.cloud.actions.wizards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.properties.Project;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.core.model.repository.RepositoryViewObject;
import org.talend.designer.publish.cloud.PublishFixture;
import org.talend.ipaas.services.inventory.client.InventoryClient;
import org.talend.repository.ProjectManager;

import studio.host.Studio;
import studio.remote.InventoryServer;

class PublishJobWizardActionTest {

    @org.junit.jupiter.api.AfterEach
    void releaseBranding() {
        org.talend.designer.publish.cloud.PublishFixture.releaseBranding();
    }

    @Test
    void aJobIsBuiltAndItsArchiveLandsInTheWorkspace() throws Exception {
        Studio.start();
        Project project = PropertiesFactory.eINSTANCE.createProject();
        project.setTechnicalLabel("DEMO");
        ProjectManager.getInstance().setMainEmfProject(project);
        ProcessItem item = PublishFixture.job("billing", "finance", "tFixedFlowInput", "tLogRow");
        try (InventoryServer server = new InventoryServer()) {
            server.addToken("tok", "jane");
            server.addWorkspace("ws-1", "Personal", "jane", "PERSONAL", "env-1", "Dev");
            InventoryClient client = new InventoryClient(server.getUrl(), "tok");

            PublishJobWizardAction action = new PublishJobWizardAction(new RepositoryViewObject(item.getProperty()), "0.1.0",
                    false, "ws-1", client);
            action.run(new NullProgressMonitor());

            assertTrue(action.getUri().endsWith("/workspaces/ws-1/artifacts/finance~billing/0.1.0"), action.getUri());
            File published = server.getArtifactFolder("ws-1", "finance", "billing", "0.1.0");
            try (ZipFile jar = new ZipFile(new File(published, "archive"))) {
                assertEquals("tFixedFlowInput\ntLogRow\n",
                        new String(jar.getInputStream(jar.getEntry("billing/nodes.txt")).readAllBytes()));
            }
            assertTrue(Files.readString(new File(published, "artifact.json").toPath()).contains("\"jobType\":\"STANDARD\""));
            assertEquals("0.1.0", client.getLatestActionVersion("billing", "finance"));

            // the same version again is a conflict: not a failure, and no URI
            PublishJobWizardAction again = new PublishJobWizardAction(new RepositoryViewObject(item.getProperty()), "0.1.0",
                    false, "ws-1", client);
            again.run(new NullProgressMonitor());
            assertNull(again.getUri());

            PublishJobWizardAction refused = new PublishJobWizardAction(new RepositoryViewObject(item.getProperty()), "0.2.0",
                    false, "ws-1", new InventoryClient(server.getUrl(), "forged"));
            InvocationTargetException e = assertThrows(InvocationTargetException.class, () -> refused.run(new NullProgressMonitor()));
            assertTrue(e.getCause().getMessage().startsWith("Unauthorized"), e.getCause().getMessage());
        }
    }
}
