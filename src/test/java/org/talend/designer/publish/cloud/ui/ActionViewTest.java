/*
 * Drives the cloud publishing plug-in end to end against a local InventoryServer. The first test
 * clears the stored cloud URL and token, saves two jobs, and schedules a display timer that fills
 * in and confirms the preference dialog the publish action opens. It then publishes both jobs and
 * checks the stored settings, the uploaded archives, the cloud job editor, the ActionView and the
 * artifact parameter table. The second test checks that activating a plain WSDL editor leaves the
 * view's page unchanged. The helper finds the label that follows "Version".
 */
package org.talend.designer.publish.cloud.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.talend.designer.publish.cloud.PublishFixture.controls;
import static org.talend.designer.publish.cloud.PublishFixture.find;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.IPage;
import org.eclipse.wst.wsdl.ui.internal.InternalWSDLMultiPageEditor;
import org.junit.jupiter.api.Test;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.designer.core.ui.editor.ProcessEditorInput;
import org.talend.designer.publish.cloud.Messages;
import org.talend.designer.publish.cloud.PluginActivator;
import org.talend.designer.publish.cloud.PublishFixture;
import org.talend.designer.publish.cloud.preferences.PreferenceConstants;
import org.talend.designer.publish.cloud.preferences.TalendCloudPreferencesUtil;
import org.talend.designer.publish.cloud.ui.editor.IPaasMultiPageTalendEditor;

import studio.host.Studio;
import studio.remote.InventoryServer;

class ActionViewTest {

    @Test
    void withNoSettingsThePublishActionAsksForThemPublishesTwoJobsAndTheViewShowsTheArtifact() throws Exception {
        Studio studio = Studio.start();
        // a user with no cloud settings stored
        IPreferenceStore store = PluginActivator.getDefault().getPreferenceStore();
        // The URL and token are reset in the plugin preference store, and the token is also
        // removed from the secure store. That leaves the first publish with no settings, so it
        // must ask for them.
        store.setToDefault(PreferenceConstants.SERVICE_URL);
        store.setToDefault(PreferenceConstants.SERVICE_TOKEN);
        TalendCloudPreferencesUtil.getInstance().getSecurePreferencesStoreCloudNode().remove(PreferenceConstants.SERVICE_TOKEN);
        ProcessItem item = PublishFixture.job("shipping", "logistics", "tFixedFlowInput", "tLogRow");
        // Context "Default" gets variables given as name, type and value triples. flow_id has an
        // empty value and must not appear in the parameter table checked at the end.
        PublishFixture.context(item, "Default", "parameter_carrier", "id_String", "ups", "parameter_days", "id_Integer", "3",
                "flow_id", "id_String", "");
        ProcessItem returns = PublishFixture.job("returns", "logistics", "tLogRow");
        for (ProcessItem saved : List.of(item, returns)) { // saved in the designer, with its screenshot
            saved.getProcess().getScreenshots().put("process", new byte[] { 1, 2, 3 });
            ProxyRepositoryFactory.getInstance().save(saved);
        }
        Display display = Display.getDefault();
        try (InventoryServer server = new InventoryServer()) {
            // The server accepts "view-token" for user jane, whose personal workspace w-ops is the
            // one both publishes are expected to reach.
            server.addToken("view-token", "jane");
            server.addWorkspace("w-ops", "Personal", "jane", "PERSONAL", "env-1", "Dev");
            // the action opens the cloud preference page: the user types the URL and the token, then presses OK
            display.timerExec(100, new Runnable() {

                @Override
                public void run() {
                    PreferenceDialog dialog = Arrays.stream(display.getShells()).map(Shell::getData)
                            .filter(PreferenceDialog.class::isInstance).map(PreferenceDialog.class::cast).findFirst().orElse(null);
                    if (dialog == null) {
                        display.timerExec(100, this);
                        return;
                    }
                    List<Control> page = controls(((IPreferencePage) dialog.getSelectedPage()).getControl());
                    // Selecting Advanced and sending the Selection event by hand updates the page,
                    // because setSelection alone fires no listeners.
                    Button advanced = find(page, Button.class, b -> Messages.ADVANCED.equals(b.getText()));
                    advanced.setSelection(true);
                    advanced.notifyListeners(SWT.Selection, null);
                    // Picks the only combo with more than one entry and selects its last URL,
                    // again firing Selection by hand so the page reacts.
                    Combo urls = find(page, Combo.class, c -> c.getItemCount() > 1);
                    urls.select(urls.getItemCount() - 1);
                    urls.notifyListeners(SWT.Selection, null);
                    // The two text fields are told apart by the PASSWORD style: the plain field
                    // gets the server URL, the password field gets the token.
                    find(page, Text.class, t -> (t.getStyle() & SWT.PASSWORD) == 0).setText(server.getUrl());
                    find(page, Text.class, t -> (t.getStyle() & SWT.PASSWORD) != 0).setText("view-token");
                    // The OK button is found across the whole dialog shell by its data equal to
                    // IDialogConstants.OK_ID.
                    find(controls(dialog.getShell()), Button.class, b -> Integer.valueOf(IDialogConstants.OK_ID).equals(b.getData()))
                            .notifyListeners(SWT.Selection, null);
                }
            });
            assertEquals(List.of("null", true, "0.1.0", "w-ops", true), PublishFixture.publish(studio, PublishFixture.node(item)));
            // After OK, the URL is stored in the plugin store and the token is readable through
            // the secure-store utility.
            assertEquals(server.getUrl(), store.getString(PreferenceConstants.SERVICE_URL));
            assertEquals("view-token", TalendCloudPreferencesUtil.getInstance().getServiceToken());
            // The second publish uses the stored settings. No dialog handler is scheduled this
            // time.
            assertEquals(List.of("null", true, "0.1.0", "w-ops", true), PublishFixture.publish(studio, PublishFixture.node(returns)));
            // Publishing runs in background jobs, so the test waits for them before looking for
            // the uploaded files.
            PublishFixture.waitForPublishJobs(display);
            // Each job's archive must exist in the server folder for its workspace, project, job
            // name and version.
            assertTrue(new File(server.getArtifactFolder("w-ops", "logistics", "shipping", "0.1.0"), "archive").isFile());
            assertTrue(new File(server.getArtifactFolder("w-ops", "logistics", "returns", "0.1.0"), "archive").isFile());

            // the user opens the job in the cloud job editor, then the artifact view
            IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
            IEditorPart editor = page.openEditor(new ProcessEditorInput(item, true),
                    "org.talend.designer.publish.cloud.ui.editor.IPaasMultiPageTalendEditor");
            assertTrue(editor instanceof IPaasMultiPageTalendEditor);
            assertEquals(List.of("tFixedFlowInput", "tLogRow"), ((IPaasMultiPageTalendEditor) editor).getProcess().getGraphicalNodes()
                    .stream().map(n -> n.getComponent().getName()).collect(Collectors.toList()));
            ActionView view = (ActionView) page.showView("org.talend.designer.publish.cloud.ui.ActionView");

            // The first Text in the view's current page shows the job name.
            List<Control> shown = controls(view.getCurrentPage().getControl());
            assertEquals("shipping", shown.stream().filter(Text.class::isInstance).map(c -> ((Text) c).getText()).findFirst().get());
            Label version = version(shown);
            // The version label reads "Retrieving..." until the server answers, so the display is
            // pumped until the text changes.
            PublishFixture.pump(display, () -> !"Retrieving...".equals(version.getText()));
            assertEquals("0.1.0", version.getText());

            // the editor's Cloud Artifact page lists the job's parameters, not the flow variables
            Table parameters = find(controls(editor.getSite().getShell()), Table.class,
                    t -> t.getColumnCount() > 0 && "Technical Name".equals(t.getColumn(0).getText()));
            assertEquals(List.of("parameter_carrier", "parameter_days"),
                    Arrays.stream(parameters.getItems()).map(i -> i.getText(0)).collect(Collectors.toList()));
        }
    }

    @Test
    void aWsdlEditorOfNoServiceLeavesTheShownPage() throws Exception {
        Studio.start();
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        ActionView view = (ActionView) page.showView("org.talend.designer.publish.cloud.ui.ActionView");
        IPage shown = view.getCurrentPage();
        // a .wsdl file opened in the plain WSDL editor
        view.partActivated(new InternalWSDLMultiPageEditor() {

            @Override
            protected void createPages() {
            }

            @Override
            public void doSave(IProgressMonitor monitor) {
            }

            @Override
            public void doSaveAs() {
            }

            @Override
            public boolean isSaveAsAllowed() {
                return false;
            }
        });
        assertSame(shown, view.getCurrentPage());
    }

    /**
     * Returns the control that follows the first "Version" label in the list. The loop stops one
     * short of the end so that i + 1 is always in range, and it fails with an AssertionError if no
     * such label is found.
     */
    private static Label version(List<Control> controls) {
        for (int i = 0; i < controls.size() - 1; i++) {
            if (controls.get(i) instanceof Label && "Version".equals(((Label) controls.get(i)).getText())) {
                return (Label) controls.get(i + 1);
            }
        }
        throw new AssertionError("no version");
    }
}
