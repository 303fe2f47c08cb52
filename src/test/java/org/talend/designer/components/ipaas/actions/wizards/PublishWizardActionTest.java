package org.talend.designer.components.ipaas.actions.wizards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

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
import org.talend.core.GlobalServiceRegister;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.repository.RepositoryViewObject;
import org.talend.designer.components.ipaas.PluginActivator;
import org.talend.designer.components.ipaas.actions.PublishAction;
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
            signIn(server, store);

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
            PublishAction action = (PublishAction) studio.getExtensions("studio.host.repositoryAction").stream()
                    .filter(PublishAction.class::isInstance).findFirst().get();
            action.init(new TreeViewer(new Shell(display)), new StructuredSelection(node));
            assertTrue(action.isEnabled());
            // the wizard loads the workspaces and picks "Personal"; the user presses Finish
            List<String> seen = new ArrayList<>();
            display.timerExec(100, new Runnable() {

                @Override
                public void run() {
                    Shell shell = display.getActiveShell();
                    Combo workspaces = shell == null || !(shell.getData() instanceof WizardDialog) ? null
                            : find(shell, Combo.class);
                    if (workspaces == null || workspaces.getSelectionIndex() < 0) {
                        display.timerExec(100, this);
                        return;
                    }
                    seen.add(workspaces.getText().trim());
                    seen.add(String.valueOf(((WizardDialog) shell.getData()).getCurrentPage().getErrorMessage()));
                    Button finish = find(shell, Button.class, b -> b.getText().replace("&", "").equals("Finish"));
                    if (finish.isEnabled()) {
                        finish.notifyListeners(SWT.Selection, new Event());
                    } else {
                        shell.close();
                    }
                }
            });
            action.run();
            assertEquals(List.of("Personal", "null"), seen);
            File published = server.getArtifactFolder("w-1", "sales", "orders", "0.1.0");
            long end = System.currentTimeMillis() + 20000;
            while (!new File(published, "archive").isFile() && System.currentTimeMillis() < end) {
                if (!display.readAndDispatch()) {
                    Thread.sleep(20);
                }
            }
            assertTrue(new File(published, "archive").isFile());
        }
    }

    /** The account on the inventory, with its personal workspace, and the settings the user entered for it. */
    private static void signIn(InventoryServer server, IPreferenceStore store) throws java.io.IOException {
        server.addUser("jane@acme", "pw");
        server.addWorkspace("w-1", "Personal", "jane", "PERSONAL", "env", "Dev");
        store.setValue(PreferenceConstants.SERVICE_URL, server.getUrl());
        store.setValue(PreferenceConstants.SERVICE_USERNAME, "jane@acme");
        store.setValue(PreferenceConstants.SERVICE_PASSWORD, "pw");
    }

    private static <T extends Control> T find(Control control, Class<T> type) {
        return find(control, type, t -> true);
    }

    private static <T extends Control> T find(Control control, Class<T> type, Predicate<T> test) {
        if (type.isInstance(control) && test.test(type.cast(control))) {
            return type.cast(control);
        }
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
