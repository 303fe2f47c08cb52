/*
 * Drives the preference page's widgets as a user would, against a local inventory server, then
 * reads back what the page stored. The page is found among the host's preference-page extensions
 * and built in a fresh shell. collect flattens its widget tree, and fields are then picked by
 * position: the first three Text widgets are taken as user, password and URL, and the status label
 * as the control right after the Test Connection button. A wrong password must give an
 * Unauthorized status and the right one "Service available". After that, performOk must write the
 * user and URL into the plugin's preference store.
 */
package org.talend.designer.components.ipaas.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.talend.designer.components.ipaas.PluginActivator;

import studio.host.Studio;
import studio.remote.InventoryServer;

class PreferencePageTest {

    @Test
    void theAccountIsTestedAndStored() throws Exception {
        Studio studio = Studio.start();
        PreferencePage page = (PreferencePage) studio.getExtensions("studio.host.preferencePage").stream()
                .filter(PreferencePage.class::isInstance).findFirst().get();
        try (InventoryServer server = new InventoryServer()) {
            server.addUser("jane@acme", "pw");
            Shell shell = new Shell(Display.getDefault());
            page.init(null);
            page.createControl(shell);
            List<Control> controls = new ArrayList<>();
            collect(page.getControl(), controls);
            List<Text> texts = new ArrayList<>();
            controls.stream().filter(Text.class::isInstance).forEach(c -> texts.add((Text) c));
            Button test = (Button) controls.stream().filter(c -> c instanceof Button && "Test Connection".equals(((Button) c).getText()))
                    .findFirst().get();
            // The status label is taken as the next entry in collect's pre-order list after the
            // button, so moving the label elsewhere in the layout breaks this lookup.
            Label status = (Label) controls.get(controls.indexOf(test) + 1);
            texts.get(0).setText("jane@acme");
            texts.get(1).setText("wrong");
            texts.get(2).setText(server.getUrl());

            // notifyListeners runs the button's selection listeners at once, with no real click; a
            // null event makes SWT pass an empty Event.
            test.notifyListeners(SWT.Selection, null);
            assertTrue(status.getText().startsWith("Unauthorized"), status.getText());
            texts.get(1).setText("pw");
            test.notifyListeners(SWT.Selection, null);
            assertEquals("Service available", status.getText());

            assertTrue(page.performOk());
            assertEquals("jane@acme", PluginActivator.getDefault().getPreferenceStore().getString(PreferenceConstants.SERVICE_USERNAME));
            assertEquals(server.getUrl(), PluginActivator.getDefault().getPreferenceStore().getString(PreferenceConstants.SERVICE_URL));
            // The shell is disposed inside the try, so it goes before the server is closed by
            // try-with-resources.
            shell.dispose();
        }
    }

    /**
     * Depth-first pre-order walk: each control is added before its children, and children follow
     * the order getChildren returns.
     */
    private static void collect(Control control, List<Control> controls) {
        controls.add(control);
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                collect(child, controls);
            }
        }
    }
}
