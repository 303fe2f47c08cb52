package org.talend.designer.publish.cloud.actions.wizards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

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
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.properties.Project;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.designer.publish.cloud.PluginActivator;
import org.talend.designer.publish.cloud.PublishFixture;
import org.talend.designer.publish.cloud.actions.PublishAction;
import org.talend.designer.publish.cloud.preferences.PreferenceConstants;
import org.talend.designer.publish.cloud.preferences.TalendCloudPreferencesUtil;
import org.talend.ipaas.services.inventory.model.Workspace;
import org.talend.repository.ProjectManager;
import org.talend.repository.model.RepositoryNode;

import studio.host.Studio;
import studio.remote.InventoryServer;

class PublishWizardTest {

    @org.junit.jupiter.api.AfterEach
    void releaseBranding() {
        org.talend.designer.publish.cloud.PublishFixture.releaseBranding();
    }

    @Test
    void thePublishActionOpensTheWizardWhichFillsItselfAndFinishPublishes() throws Exception {
        Studio studio = Studio.start();
        Project project = PropertiesFactory.eINSTANCE.createProject();
        project.setTechnicalLabel("DEMO");
        ProjectManager.getInstance().setMainEmfProject(project);
        ProcessItem item = PublishFixture.job("invoices", "finance", "tLogRow");
        item.getProcess().getScreenshots().put("process", new byte[] { 1, 2, 3 });
        RepositoryNode node = PublishFixture.node(item);
        Display display = Display.getDefault();
        try (InventoryServer server = new InventoryServer()) {
            server.addToken("wiz-token", "jane");
            server.addWorkspace("w-dev", "Sandbox", "jane", "PERSONAL", "env-1", "Dev");
            server.addWorkspace("w-personal", "Personal", "jane", "PERSONAL", "env-1", "Dev");
            PluginActivator.getDefault().getPreferenceStore().setValue(PreferenceConstants.SERVICE_URL, server.getUrl());
            TalendCloudPreferencesUtil.getInstance().setServiceToken("wiz-token");

            // the repository view's Publish action on the job: the wizard fills itself, the user presses Finish
            PublishAction action = (PublishAction) studio.getExtensions("studio.host.repositoryAction").stream()
                    .filter(PublishAction.class::isInstance).findFirst().get();
            action.init(new TreeViewer(new Shell(display)), new StructuredSelection(node));
            List<Object> seen = new ArrayList<>();
            display.timerExec(100, new Runnable() {

                @Override
                public void run() {
                    Shell shell = display.getActiveShell();
                    WizardDialog dialog = shell != null && shell.getData() instanceof WizardDialog ? (WizardDialog) shell.getData() : null;
                    PublishWizardPage page = dialog == null ? null : (PublishWizardPage) dialog.getCurrentPage();
                    if (page == null || page.getErrorMessage() == null && page.getPublishVersion().isEmpty()) {
                        display.timerExec(100, this);
                        return;
                    }
                    seen.addAll(List.of(String.valueOf(page.getErrorMessage()), page.isPageComplete(), page.getPublishVersion(),
                            page.getWorkspace(), page.getExportImage()));
                    List<Control> controls = new ArrayList<>();
                    collect(shell, controls);
                    Button finish = controls.stream().filter(Button.class::isInstance).map(Button.class::cast)
                            .filter(b -> b.getText().replace("&", "").equals("Finish")).findFirst().get();
                    closeResultDialogs(display, page.getDescription());
                    finish.notifyListeners(SWT.Selection, null);
                }
            });
            action.run();
            assertEquals(List.of("null", true, "0.1.0", "w-personal", true), seen);
            File published = server.getArtifactFolder("w-personal", "finance", "invoices", "0.1.0");
            pump(display, () -> new File(published, "screenshot").isFile());
            assertTrue(new File(published, "archive").isFile());
        }
    }

    @Test
    void workspacesWithoutEnvironmentAreFoundUnderTheDefaultGroup() {
        Workspace w = new Workspace();
        w.setId("w");
        w.setName("Personal");
        Map<String, Workspace> environments = new HashMap<>();
        Map<String, List<Workspace>> groups = AbstractPublishWizardPage.collectEnvironments(List.of(w), environments);
        Workspace environment = environments.values().iterator().next();
        assertNull(environment.getEnvironmentId());
        assertEquals(List.of(w), groups.get(environment.getId()));
    }

    private static void pump(Display display, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                display.timerExec(50, () -> { });
                display.sleep();
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /** The job's result dialog opens modal on the UI thread: close it as the user would. */
    private static void closeResultDialogs(Display display, String title) {
        display.timerExec(100, new Runnable() {

            @Override
            public void run() {
                for (Shell shell : display.getShells()) {
                    if (title.equals(shell.getText())) {
                        shell.close();
                    }
                }
                display.timerExec(100, this);
            }
        });
    }

    private static void collect(Control control, List<Control> controls) {
        controls.add(control);
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                collect(child, controls);
            }
        }
    }
}
