/*
 * Integration tests for publishing repository items to a cloud inventory from a started Studio
 * host. Each test runs a local InventoryServer, points the plugin's preference store at it through
 * signIn, publishes, and then reads the files the server stored under workspace, path, name and
 * version. The first test runs PublishWizardAction directly, the second drives the SWT wizard from
 * a timer while the publish action blocks, and the third publishes a data service through
 * PublishFixture. The find helpers search an SWT control tree depth first.
 */
package org.talend.designer.components.ipaas.actions.wizards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.zip.ZipFile;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.talend.core.GlobalServiceRegister;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.RepositoryViewObject;
import org.talend.designer.components.ipaas.PluginActivator;
import org.talend.designer.components.ipaas.actions.PublishAction;
import org.talend.designer.components.ipaas.preferences.PreferenceConstants;
import org.talend.designer.components.ipaas.preferences.PreferenceInitializer;
import org.talend.designer.publish.cloud.PublishFixture;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.designer.publish.cloud.services.IIPaasService;
import org.talend.ipaas.services.inventory.client.InventoryClient;
import org.talend.repository.model.IRepositoryNode;
import org.talend.repository.model.RepositoryNode;
import org.talend.repository.services.model.services.ServiceItem;
import org.talend.repository.services.model.services.ServicePort;
import org.talend.repository.services.model.services.ServicesFactory;

import studio.host.Studio;
import studio.remote.InventoryServer;

class PublishWizardActionTest {

    @Test
    void anActionIsPublishedWithItsSourcesAsTheConfiguredUser() throws Exception {
        // The preference initializer is run explicitly so that SERVICE_URL holds its default,
        // which the next assertion checks before signIn overwrites it.
        Studio studio = Studio.start();
        ((PreferenceInitializer) studio.getExtensions("studio.host.preferenceInitializer").stream()
                .filter(PreferenceInitializer.class::isInstance).findFirst().get()).initializeDefaultPreferences();
        IPreferenceStore store = PluginActivator.getDefault().getPreferenceStore();
        assertEquals(PreferenceConstants.SERVICE_URL_DEFAULT, store.getString(PreferenceConstants.SERVICE_URL));
        ProcessItem item = PublishFixture.job("sync", "crm", "tFixedFlowInput", "tLogRow");
        try (InventoryServer server = new InventoryServer()) {
            signIn(server, store);

            // Publishes the item as version 0.1.0 into workspace w-1, the workspace signIn
            // created, using the plugin's inventory client.
            PublishWizardAction action = new PublishWizardAction(new RepositoryViewObject(item.getProperty()), "0.1.0", true,
                    false, true, true, "w-1", PluginActivator.getInventoryClient());
            action.run(new NullProgressMonitor());

            // The folder is keyed by workspace, path, name and version, so "crm" and "sync" must
            // match the fixture job.
            File published = server.getArtifactFolder("w-1", "crm", "sync", "0.1.0");
            assertTrue(action.getUri().endsWith("/artifacts/crm~sync/0.1.0"), action.getUri());
            assertTrue(new File(published, "archive").isFile());
            assertTrue(new File(published, "sources").isFile());
            // The stored descriptor records the artifact's origin as STANDALONE.
            assertTrue(Files.readString(new File(published, "artifact.json").toPath()).contains("\"origin\":\"STANDALONE\""));
        }

        // the ESB side's service is what 003's publish action opens for items other than jobs
        org.eclipse.swt.widgets.Display.getDefault();
        IIPaasService service = GlobalServiceRegister.getDefault().getService(IIPaasService.class);
        RepositoryNode node = new RepositoryNode(new RepositoryViewObject(item.getProperty()), null,
                IRepositoryNode.ENodeType.REPOSITORY_ELEMENT);
        // The service returns a PublishWizard for a repository element node.
        assertInstanceOf(PublishWizard.class, service.getWizard(node));
    }

    @Test
    void thePublishActionOpensTheWizardAndTheJobLandsInTheInventory() throws Exception {
        Studio studio = Studio.start();
        IPreferenceStore store = PluginActivator.getDefault().getPreferenceStore();
        ProcessItem item = PublishFixture.job("orders", "sales", "tFixedFlowInput", "tLogRow");
        item.getProcess().getScreenshots().put("process", new byte[] { 1, 2, 3 });
        RepositoryNode node = PublishFixture.node(item);
        Display display = Display.getDefault();
        try (InventoryServer server = new InventoryServer()) {
            signIn(server, store);
            // The action is taken from the host's registered repository actions, as the Studio
            // would create it.
            PublishAction action = (PublishAction) studio.getExtensions("studio.host.repositoryAction").stream()
                    .filter(PublishAction.class::isInstance).findFirst().get();
            // Initialising it with a selection that holds the job node is what enables it.
            action.init(new TreeViewer(new Shell(display)), new StructuredSelection(node));
            assertTrue(action.isEnabled());
            // the wizard loads the workspaces and picks "Personal"; the user presses Finish
            List<String> seen = new ArrayList<>();
            // action.run() blocks inside the wizard dialog's event loop, so the interaction is
            // scheduled beforehand as a timer that runs inside that loop.
            display.timerExec(100, new Runnable() {

                @Override
                public void run() {
                    // the wizard's shell, whichever shell has the focus
                    Shell shell = Arrays.stream(display.getShells()).filter(s -> s.getData() instanceof WizardDialog)
                            .findFirst().orElse(null);
                    Combo workspaces = shell == null ? null : find(shell, Combo.class);
                    if (workspaces == null || workspaces.getSelectionIndex() < 0) {
                        // The dialog opens and loads its workspaces only after run() starts, so
                        // the timer polls every 100 ms until the combo has a selection.
                        display.timerExec(100, this);
                        return;
                    }
                    seen.add(workspaces.getText().trim());
                    // String.valueOf turns a page with no error into "null", which the assertion
                    // expects.
                    seen.add(String.valueOf(((WizardDialog) shell.getData()).getCurrentPage().getErrorMessage()));
                    // The mnemonic marker "&" is stripped before the label is compared.
                    Button finish = find(shell, Button.class, b -> b.getText().replace("&", "").equals("Finish"));
                    if (finish.isEnabled()) {
                        finish.notifyListeners(SWT.Selection, new Event());
                    } else {
                        // Closing the shell ends run(), so a disabled Finish fails the assertion
                        // below instead of blocking the test.
                        shell.close();
                    }
                }
            });
            action.run();
            assertEquals(List.of("Personal", "null"), seen);
            // the job ends before the server closes (the archive is written before the inventory answers)
            PublishFixture.waitForPublishJobs(display);
            assertTrue(new File(server.getArtifactFolder("w-1", "sales", "orders", "0.1.0"), "archive").isFile());
        }
    }

    @Test
    void aDataServiceIsPublishedFromThePublishActionThroughTheServiceWizard() throws Exception {
        Studio studio = Studio.start();
        // A job with two contexts whose default is Default; the expected config takes its values
        // from that default.
        ProcessItem job = PublishFixture.job("getOrder", "services", "tESBProviderRequest", "tESBProviderResponse");
        PublishFixture.context(job, "Default", "host", "id_String", "db.local");
        PublishFixture.context(job, "Prod", "host", "id_String", "db.prod");
        job.getProcess().setDefaultContext("Default");
        // The job is saved before the service operation refers to it by its property id.
        ProxyRepositoryFactory.getInstance().save(job);
        // the data service "orders": one port whose operation the job implements
        ServiceItem service = ServicesFactory.eINSTANCE.createServiceItem();
        service.setProperty(PropertiesFactory.eINSTANCE.createProperty());
        service.getProperty().setLabel("orders");
        service.getProperty().setVersion("0.1");
        service.getProperty().setItem(service);
        service.setState(PropertiesFactory.eINSTANCE.createItemState());
        service.getState().setPath("services");
        service.setConnection(ServicesFactory.eINSTANCE.createServiceConnection());
        ServicePort port = ServicesFactory.eINSTANCE.createServicePort();
        port.getServiceOperation().add(ServicesFactory.eINSTANCE.createServiceOperation());
        port.getServiceOperation().get(0).setReferenceJobId(job.getProperty().getId());
        service.getConnection().getServicePort().add(port);
        try (InventoryServer server = PublishFixture.inventory()) {
            List<Object> page = PublishFixture.publish(studio, PublishFixture.node(service, ERepositoryObjectType.SERVICES));
            // The first four values read from the wizard page: no error message, a flag that is
            // true, version 0.1.0 and workspace w-personal.
            assertEquals(List.of("null", true, "0.1.0", "w-personal"), page.subList(0, 4));
            PublishFixture.waitForPublishJobs(Display.getDefault());

            File published = server.getArtifactFolder("w-personal", "services", "orders", "0.1.0");
            JsonNode artifact = new ObjectMapper().readTree(new File(published, "artifact.json"));
            assertEquals(List.of("DATA_SERVICE", "SOAP", "OSGI"), List.of(artifact.get("jobType").asText(),
                    artifact.get("serviceType").asText(), artifact.get("artifactType").asText()));
            // the operations' jobs' contexts: the default one's parameters are the config, each context keeps its values
            assertEquals(List.of("host", "metric_path"), artifact.get("config").findValuesAsText("name"));
            // The config holds the default context's value, db.local, while the Prod context keeps
            // db.prod.
            assertEquals("db.local", artifact.at("/config/0/value").asText());
            assertEquals("db.prod", artifact.at("/contexts/Prod/parameters/0/value").asText());
            // The stored archive is a zip that holds the operation job's jar under its path, name
            // and version.
            try (ZipFile kar = new ZipFile(new File(published, "archive"))) {
                assertNotNull(kar.getEntry("repository/services/getOrder/0.1.0/getOrder-0.1.0.jar"));
            }
            InventoryClient client = GlobalServiceRegister.getDefault().getService(IIPaasService.class).getInventoryClient();
            // The inventory reports the published version as the latest for the service.
            assertEquals("0.1.0", client.getLatestActionVersion("orders", "services"));
        }
    }

    /** The account on the inventory, with its personal workspace, and the settings the user entered for it. */
    private static void signIn(InventoryServer server, IPreferenceStore store) throws java.io.IOException {
        // Creates the account and workspace w-1, named Personal, that the first two tests publish
        // into.
        server.addUser("jane@acme", "pw");
        server.addWorkspace("w-1", "Personal", "jane", "PERSONAL", "env", "Dev");
        // Points the client at the local server and stores the credentials the wizard signs in
        // with.
        store.setValue(PreferenceConstants.SERVICE_URL, server.getUrl());
        store.setValue(PreferenceConstants.SERVICE_USERNAME, "jane@acme");
        store.setValue(PreferenceConstants.SERVICE_PASSWORD, "pw");
    }

    private static <T extends Control> T find(Control control, Class<T> type) {
        return find(control, type, t -> true);
    }

    /**
     * Checks the control itself before its children, in pre-order, and returns the first match or
     * null when nothing matches.
     */
    private static <T extends Control> T find(Control control, Class<T> type, Predicate<T> test) {
        if (type.isInstance(control) && test.test(type.cast(control))) {
            return type.cast(control);
        }
        // Only composites have children, so other controls end the search on that branch.
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                T found = find(child, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
