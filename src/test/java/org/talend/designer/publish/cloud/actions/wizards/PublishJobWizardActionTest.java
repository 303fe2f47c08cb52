/*
 * Drives the publish action directly against a local inventory server, without the wizard. A job
 * with two contexts is published as version 0.1.0 and the stored archive and artifact.json are
 * checked. The same version is then published again, and finally a client with a token the server
 * does not know is tried. The action keeps the artifact's URI, which is read after each run.
 */
package org.talend.designer.publish.cloud.actions.wizards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.zip.ZipFile;

import org.eclipse.core.runtime.NullProgressMonitor;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.junit.jupiter.api.Test;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.repository.RepositoryViewObject;
import org.talend.designer.publish.cloud.PublishFixture;
import org.talend.ipaas.services.inventory.client.InventoryClient;

import studio.host.Studio;
import studio.remote.InventoryServer;

class PublishJobWizardActionTest {

    @Test
    void aJobIsBuiltAndItsArchiveLandsInTheWorkspace() throws Exception {
        Studio.start();
        ProcessItem item = PublishFixture.job("billing", "finance", "tFixedFlowInput", "tLogRow");
        // The default context supplies the artifact's config; Prod has the same names with other
        // values, so the assertions can tell which context each value came from.
        PublishFixture.context(item, "Default", "host", "id_String", "db.local", "port", "id_Integer", "5432");
        PublishFixture.context(item, "Prod", "host", "id_String", "db.prod", "port", "id_Integer", "6432");
        item.getProcess().setDefaultContext("Default");
        try (InventoryServer server = new InventoryServer()) {
            server.addToken("tok", "jane");
            server.addWorkspace("ws-1", "Personal", "jane", "PERSONAL", "env-1", "Dev");
            // The client carries the token registered just above; the last run below uses one the
            // server was never given.
            InventoryClient client = new InventoryClient(server.getUrl(), "tok");

            PublishJobWizardAction action = new PublishJobWizardAction(new RepositoryViewObject(item.getProperty()), "0.1.0",
                    false, "ws-1", client);
            action.run(new NullProgressMonitor());

            // The URI puts the item's path and label, joined by a tilde, under the workspace's
            // artifacts, then the version: path finance and label billing give
            // finance~billing/0.1.0.
            assertTrue(action.getUri().endsWith("/workspaces/ws-1/artifacts/finance~billing/0.1.0"), action.getUri());
            File published = server.getArtifactFolder("ws-1", "finance", "billing", "0.1.0");
            try (ZipFile jar = new ZipFile(new File(published, "archive"))) {
                // nodes.txt sits under a folder named after the job and lists the component names
                // one per line, in node order.
                assertEquals("tFixedFlowInput\ntLogRow\n",
                        new String(jar.getInputStream(jar.getEntry("billing/nodes.txt")).readAllBytes()));
            }
            JsonNode artifact = new ObjectMapper().readTree(new File(published, "artifact.json"));
            assertEquals("STANDARD", artifact.get("jobType").asText());
            // the job's contexts: its default one's parameters are the config, each context keeps its own values
            assertEquals(List.of("host", "port"), artifact.get("config").findValuesAsText("name"));
            assertEquals("db.local", artifact.get("config").get(0).get("value").asText());
            // Parameters keep their order, so index 1 is port, whose value in Prod is 6432.
            assertEquals("6432", artifact.at("/contexts/Prod/parameters/1/value").asText());
            assertTrue(artifact.at("/contexts/Default/default").asBoolean());
            assertEquals("0.1.0", client.getLatestActionVersion("billing", "finance"));

            // the same version again is a conflict: not a failure, and no URI
            PublishJobWizardAction again = new PublishJobWizardAction(new RepositoryViewObject(item.getProperty()), "0.1.0",
                    false, "ws-1", client);
            again.run(new NullProgressMonitor());
            // A version that is already published makes run end without an exception but leaves
            // the URI unset.
            assertNull(again.getUri());

            PublishJobWizardAction refused = new PublishJobWizardAction(new RepositoryViewObject(item.getProperty()), "0.2.0",
                    false, "ws-1", new InventoryClient(server.getUrl(), "forged"));
            // run wraps the server's refusal in an InvocationTargetException, and the message of
            // its cause gives the reason.
            InvocationTargetException e = assertThrows(InvocationTargetException.class, () -> refused.run(new NullProgressMonitor()));
            assertTrue(e.getCause().getMessage().startsWith("Unauthorized"), e.getCause().getMessage());
        }
    }
}
