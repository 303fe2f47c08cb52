/*
 * Drives the cloud preference page in two ways. The first test builds the page on a plain shell
 * and points its URL at a local inventory server. It then uses the Test connection button to see
 * an empty token refused and a registered token accepted, and checks that OK saves both URL and
 * token. The second test opens the real Preferences dialog, saves a custom URL with OK, and starts
 * a second JVM that runs this class's main method on the same workspace to see the URL read back;
 * the workspace's preference file is put back afterwards.
 */
package org.talend.designer.publish.cloud.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.talend.designer.publish.cloud.PublishFixture.controls;
import static org.talend.designer.publish.cloud.PublishFixture.find;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;
import org.talend.designer.publish.cloud.PluginActivator;

import studio.host.Studio;
import studio.remote.InventoryServer;

class PreferencePageTest {

    @Test
    void okStoresTokenAndUrlAndTheInventoryRefusesAnEmptyToken() throws Exception {
        Studio studio = Studio.start();
        ((PreferenceInitializer) studio.getExtensions("studio.host.preferenceInitializer").stream()
                .filter(PreferenceInitializer.class::isInstance).findFirst().get()).initializeDefaultPreferences();
        // The page is taken from the registered preference-page extensions in the same way as the
        // initializer above it.
        PreferencePage page = (PreferencePage) studio.getExtensions("studio.host.preferencePage").stream()
                .filter(PreferencePage.class::isInstance).findFirst().get();
        // The server is closed by try-with-resources even when an assertion fails; tok-1 is
        // registered for jane, while the empty token used below is expected to be refused.
        try (InventoryServer server = new InventoryServer()) {
            server.addToken("tok-1", "jane");
            Shell shell = new Shell(Display.getDefault());
            // init runs before createControl, the order a preference dialog uses; a null workbench
            // is passed.
            page.init(null);
            page.createControl(shell);
            List<Control> controls = controls(page.getControl());
            // The token and URL text fields are told apart only by the PASSWORD style bit.
            Text token = find(controls, Text.class, t -> (t.getStyle() & SWT.PASSWORD) != 0);
            Text url = find(controls, Text.class, t -> (t.getStyle() & SWT.PASSWORD) == 0);
            // The URL combo is recognised by holding exactly three entries, the same count the
            // initializer test expects.
            Combo urls = find(controls, Combo.class, c -> c.getItemCount() == 3);
            Button test = find(controls, Button.class, b -> "Test connection".equals(b.getText()));
            // The status label is the one sharing the test button's parent composite.
            Label status = find(controls, Label.class, l -> l.getParent() == test.getParent());

            // Combo.select fires no event, so the selection listeners are notified by hand; the
            // third entry is expected to enable the URL field.
            urls.select(2);
            urls.notifyListeners(SWT.Selection, null);
            assertTrue(url.isEnabled());
            url.setText(server.getUrl());

            token.setText("");
            test.notifyListeners(SWT.Selection, null);
            // The status text is passed as the failure message so a wrong reply shows up in the
            // report.
            assertTrue(status.getText().startsWith("Unauthorized"), status.getText());

            token.setText("tok-1");
            test.notifyListeners(SWT.Selection, null);
            assertEquals("The service is available.", status.getText());

            // performOk must accept the page before the URL and token are read back from the store
            // and from the preferences utility.
            assertTrue(page.performOk());
            assertEquals(server.getUrl(), PluginActivator.getDefault().getPreferenceStore().getString(PreferenceConstants.SERVICE_URL));
            assertEquals("tok-1", TalendCloudPreferencesUtil.getInstance().getServiceToken());
            assertTrue(!TalendCloudPreferencesUtil.getInstance().isDefaultPreference());
            shell.dispose();
        }
    }

    /** The second start: a new JVM prints the service URL that the studio finds in its preferences. */
    public static void main(String[] args) {
        // Runs only in the child JVM started by the second test; System.exit ends it explicitly,
        // so the parent's readAllBytes sees the end of the stream.
        Studio.start();
        System.out.println("SERVICE_URL=" + PluginActivator.getDefault().getPreferenceStore().getString(PreferenceConstants.SERVICE_URL));
        System.exit(0);
    }

    @Test
    void aUrlStoredInThePreferencesDialogIsThereAtTheNextStart() throws Exception {
        Studio.start();
        // The plugin's instance preference file under the workspace metadata; its bytes are kept,
        // or null if it is absent, so the finally block can restore it or delete a file this test
        // created.
        Path file = Path.of(Platform.getLocation().toOSString(), ".metadata/.plugins/org.eclipse.core.runtime/.settings",
                PluginActivator.getDefault().getBundle().getSymbolicName() + ".prefs");
        byte[] before = Files.exists(file) ? Files.readAllBytes(file) : null;
        Shell shell = new Shell(Display.getDefault());
        try {
            // Window > Preferences, the cloud page: a custom URL, then OK
            PreferenceDialog dialog = new PreferenceDialog(shell, PlatformUI.getWorkbench().getPreferenceManager());
            dialog.setSelectedNode("org.talend.designer.publish.cloud.preferences.PreferencePage");
            // Without blocking, open returns at once and the test keeps control of the UI thread
            // to work the dialog's widgets.
            dialog.setBlockOnOpen(false);
            dialog.open();
            List<Control> controls = controls(dialog.getShell());
            Combo urls = find(controls, Combo.class, c -> c.getItemCount() == 3);
            urls.select(2);
            urls.notifyListeners(SWT.Selection, null);
            // The URL field is the only text control that is neither a password nor read-only.
            find(controls, Text.class, t -> (t.getStyle() & (SWT.PASSWORD | SWT.READ_ONLY)) == 0).setText("http://127.0.0.1:9/next-start");
            // JFace stores each dialog button's id as an Integer in its data, which identifies the
            // OK button; pressing it closes the dialog and clears its shell.
            find(controls, Button.class, b -> Integer.valueOf(IDialogConstants.OK_ID).equals(b.getData()))
                    .notifyListeners(SWT.Selection, null);
            assertTrue(dialog.getShell() == null);

            // The child JVM gets this JVM's java binary, class path, workspace location and XML
            // parser factory properties, and runs main above; stderr is merged into stdout so a
            // single stream can be read to its end.
            Process next = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                    System.getProperty("java.class.path"), "-Dstudio.workspace=" + Platform.getLocation().toOSString(),
                    "-Djavax.xml.parsers.SAXParserFactory=" + System.getProperty("javax.xml.parsers.SAXParserFactory"),
                    "-Djavax.xml.parsers.DocumentBuilderFactory=" + System.getProperty("javax.xml.parsers.DocumentBuilderFactory"),
                    PreferencePageTest.class.getName()).redirectErrorStream(true).start();
            String output = new String(next.getInputStream().readAllBytes());
            // The whole child output is the failure message, so a startup error in the child is
            // visible.
            assertTrue(output.contains("SERVICE_URL=http://127.0.0.1:9/next-start"), output);
        } finally {
            shell.dispose();
            // the workspace's preferences as they were before this test
            if (before == null) {
                Files.deleteIfExists(file);
            } else {
                Files.write(file, before);
            }
        }
    }
}
