package org.talend.designer.publish.cloud.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.repository.RepositoryViewObject;
import org.talend.designer.core.ui.editor.ProcessEditorInput;
import org.talend.designer.publish.cloud.PluginActivator;
import org.talend.designer.publish.cloud.PublishFixture;
import org.talend.designer.publish.cloud.actions.wizards.PublishJobWizardAction;
import org.talend.designer.publish.cloud.preferences.PreferenceConstants;
import org.talend.designer.publish.cloud.preferences.TalendCloudPreferencesUtil;
import org.talend.designer.publish.cloud.ui.editor.IPaasMultiPageTalendEditor;

import studio.host.Studio;
import studio.remote.InventoryServer;

class ActionViewTest {

    @Test
    void theViewShowsTheArtifactOfThePublishedJobOpenInTheCloudEditor() throws Exception {
        Studio.start();
        ProcessItem item = PublishFixture.job("shipping", "logistics", "tFixedFlowInput", "tLogRow");
        PublishFixture.context(item, "Default", "parameter_carrier", "id_String", "ups", "parameter_days", "id_Integer", "3",
                "flow_id", "id_String", "");
        try (InventoryServer server = new InventoryServer()) {
            server.addToken("view-token", "jane");
            server.addWorkspace("w-ops", "Personal", "jane", "PERSONAL", "env-1", "Dev");
            PluginActivator.getDefault().getPreferenceStore().setValue(PreferenceConstants.SERVICE_URL, server.getUrl());
            TalendCloudPreferencesUtil.getInstance().setServiceToken("view-token");
            new PublishJobWizardAction(new RepositoryViewObject(item.getProperty()), "0.1.0", false, "w-ops",
                    PluginActivator.getInventoryClient()).run(new NullProgressMonitor());

            // the user opens the job in the cloud job editor, then the artifact view
            IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
            IEditorPart editor = page.openEditor(new ProcessEditorInput(item, true),
                    "org.talend.designer.publish.cloud.ui.editor.IPaasMultiPageTalendEditor");
            assertTrue(editor instanceof IPaasMultiPageTalendEditor);
            ActionView view = (ActionView) page.showView("org.talend.designer.publish.cloud.ui.ActionView");

            List<Control> shown = controls(view.getCurrentPage().getControl());
            assertEquals("shipping", shown.stream().filter(Text.class::isInstance).map(c -> ((Text) c).getText()).findFirst().get());
            Label version = version(shown);
            pump(() -> !"Retrieving...".equals(version.getText()));
            assertEquals("0.1.0", version.getText());

            // the editor's Cloud Artifact page lists the job's parameters, not the flow variables
            Table parameters = controls(editor.getSite().getShell()).stream().filter(Table.class::isInstance).map(Table.class::cast)
                    .filter(t -> t.getColumnCount() > 0 && "Technical Name".equals(t.getColumn(0).getText())).findFirst().get();
            assertEquals(List.of("parameter_carrier", "parameter_days"),
                    Arrays.stream(parameters.getItems()).map(i -> i.getText(0)).collect(Collectors.toList()));
        }
    }

    private static Label version(List<Control> controls) {
        for (int i = 0; i < controls.size() - 1; i++) {
            if (controls.get(i) instanceof Label && "Version".equals(((Label) controls.get(i)).getText())) {
                return (Label) controls.get(i + 1);
            }
        }
        throw new AssertionError("no version");
    }

    private static List<Control> controls(Control control) {
        List<Control> all = new ArrayList<>();
        all.add(control);
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                all.addAll(controls(child));
            }
        }
        return all;
    }

    private static void pump(java.util.function.BooleanSupplier done) {
        Display display = Display.getDefault();
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                display.timerExec(50, () -> { });
                display.sleep();
            }
        }
    }
}
