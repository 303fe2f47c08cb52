/*
 * Covers the wizard side of publishing and one helper of the wizard page. The first two tests open
 * the wizard through the repository view's Publish action against a local inventory server, let
 * the page fill in version, workspace and image choice, press Finish and wait for the background
 * publish job. They then inspect what the server stored. The third test calls the page's
 * environment grouping on a workspace that has no environment.
 */
package org.talend.designer.publish.cloud.actions.wizards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.talend.core.model.properties.ProcessItem;
import org.talend.designer.publish.cloud.PluginActivator;
import org.talend.designer.publish.cloud.PublishFixture;
import org.talend.designer.publish.cloud.actions.PublishAction;
import org.talend.designer.publish.cloud.preferences.PreferenceConstants;
import org.talend.designer.publish.cloud.preferences.TalendCloudPreferencesUtil;
import org.talend.ipaas.services.inventory.model.Workspace;
import org.talend.repository.model.RepositoryNode;

import studio.host.Studio;
import studio.remote.InventoryServer;

class PublishWizardTest {

    @Test
    void thePublishActionOpensTheWizardWhichFillsItselfAndFinishPublishes() throws Exception {
        Studio studio = Studio.start();
        ProcessItem item = PublishFixture.job("invoices", "finance", "tLogRow");
        // Gives the job a screenshot; the published folder is expected to hold a file named
        // screenshot.
        item.getProcess().getScreenshots().put("process", new byte[] { 1, 2, 3 });
        RepositoryNode node = PublishFixture.node(item);
        Display display = Display.getDefault();
        try (InventoryServer server = new InventoryServer()) {
            server.addToken("wiz-token", "jane");
            server.addWorkspace("w-dev", "Sandbox", "jane", "PERSONAL", "env-1", "Dev");
            // The token's user owns two workspaces, and the page is expected to choose w-personal
            // over w-dev.
            server.addWorkspace("w-personal", "Personal", "jane", "PERSONAL", "env-1", "Dev");
            PluginActivator.getDefault().getPreferenceStore().setValue(PreferenceConstants.SERVICE_URL, server.getUrl());
            TalendCloudPreferencesUtil.getInstance().setServiceToken("wiz-token");

            // the repository view's Publish action on the job: the wizard fills itself, the user presses Finish
            assertEquals(List.of("null", true, "0.1.0", "w-personal", true), PublishFixture.publish(studio, node));
            // the job ends before the server closes, so no later test reads its result
            PublishFixture.waitForPublishJobs(display);
            File published = server.getArtifactFolder("w-personal", "finance", "invoices", "0.1.0");
            assertTrue(new File(published, "screenshot").isFile());
            assertTrue(new File(published, "archive").isFile());
        }
    }

    @Test
    void aRestMicroserviceIsBuiltByTheJobBuildAndPublished() throws Exception {
        Studio studio = Studio.start();
        ProcessItem item = PublishFixture.job("customers", "api", "tRESTRequest", "tRESTResponse");
        // The build type is held as an additional property of the item; with REST_STANDALONE_MS
        // the published archive is the microservice jar checked below.
        item.getProperty().getAdditionalProperties().put("BUILD_TYPE", "REST_STANDALONE_MS");
        item.getProcess().getScreenshots().put("process", new byte[] { 1, 2, 3 });
        RepositoryNode node = PublishFixture.node(item);
        // inventory() registers a token and a Personal workspace and points the plugin's
        // preferences at the server, so the wizard talks to this server.
        try (InventoryServer server = PublishFixture.inventory()) {
            assertEquals(List.of("null", true, "0.1.0", "w-personal", true), PublishFixture.publish(studio, node));
            PublishFixture.waitForPublishJobs(Display.getDefault());

            File published = server.getArtifactFolder("w-personal", "api", "customers", "0.1.0");
            JsonNode artifact = new ObjectMapper().readTree(new File(published, "artifact.json"));
            // The artifact is typed as a microservice, and the build type appears both in
            // artifact.json and as the Build-Type attribute of the jar manifest.
            assertEquals("MICROSERVICE", artifact.get("artifactType").asText());
            assertEquals("REST_STANDALONE_MS", artifact.get("MICROSERVICE_TYPE").asText());
            try (JarFile jar = new JarFile(new File(published, "archive"))) {
                assertEquals("REST_STANDALONE_MS", jar.getManifest().getMainAttributes().getValue("Build-Type"));
                assertEquals("tRESTRequest\ntRESTResponse\n", new String(jar.getInputStream(jar.getEntry("customers/nodes.txt")).readAllBytes()));
            }
            // The plugin's shared client sees the version just published on this server.
            assertEquals("0.1.0", PluginActivator.getInventoryClient().getLatestActionVersion("customers", "api"));
        }
    }

    @Test
    void workspacesWithoutEnvironmentAreFoundUnderTheDefaultGroup() {
        Workspace w = new Workspace();
        w.setId("w");
        w.setName("Personal");
        Map<String, Workspace> environments = new HashMap<>();
        // The workspace has no environment id, so the grouping adds an environment entry for it to
        // the given map, and the returned groups are keyed by that entry's id.
        Map<String, List<Workspace>> groups = AbstractPublishWizardPage.collectEnvironments(List.of(w), environments);
        // Only one workspace goes in, so the first value of the map is the entry made for it.
        Workspace environment = environments.values().iterator().next();
        assertNull(environment.getEnvironmentId());
        assertEquals(List.of(w), groups.get(environment.getId()));
    }
}
