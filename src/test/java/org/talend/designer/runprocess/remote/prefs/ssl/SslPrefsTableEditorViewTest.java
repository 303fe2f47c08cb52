/*
 * Drives the SSL parameter table editor through its SWT widgets and checks a password row end to
 * end. The row is masked in the table and keeps its plain value while the password flag is
 * toggled. It is written to the "SERVER_SSL_PARAMS" preference without the plain text and loads
 * back decrypted. Studio must be started and the view bound to the preference store and loaded
 * before rows are added; the shell must be open before cells are edited.
 */
package org.talend.designer.runprocess.remote.prefs.ssl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.talend.designer.runprocess.remote.RunRemoteProcessPlugin;
import org.talend.designer.runprocess.remote.model.SslParameter;

import studio.host.Studio;

class SslPrefsTableEditorViewTest {

    /**
     * Selects the row, opens the cell editor of the given column and lets the caller change its
     * control. It then fires DefaultSelection, the event of pressing Enter, which makes the editor
     * apply the control's value to the row; without it the row would not change.
     */
    private static void edit(TableViewer viewer, Object row, int column, Consumer<Control> change) {
        viewer.setSelection(new StructuredSelection(row));
        viewer.editElement(row, column);
        Control control = viewer.getCellEditors()[column].getControl();
        change.accept(control);
        control.notifyListeners(SWT.DefaultSelection, new Event());
    }

    @Test
    void passwordPropertyIsSavedEncryptedAndLoadedBack() throws Exception {
        if (System.getProperty("studio.state") == null) {
            System.setProperty("studio.state", Files.createTempDirectory("state").toString());
        }
        Studio.start();
        Shell shell = new Shell(Display.getDefault());
        try {
            SslConfiguration config = SslConfiguration.load();
            // The view edits the parameter list of SSL id "default" held in config, so
            // config.save() later persists what the view stored.
            SslPrefsTableEditorView view = new SslPrefsTableEditorView("ssl", "SSL", shell, SslParamsHelper.getInstance(),
                    "default", config);
            view.setPreferenceStore(RunRemoteProcessPlugin.getDefault().getPreferenceStore());
            // Fills the table from the preference store. The add button is pressed only after
            // this, so the new row ends up last in the list.
            view.load();
            shell.open();
            ((Button) view.getTableEditorView().getExtendedToolbar().getToolbar().getChildren()[0])
                    .notifyListeners(SWT.Selection, new Event());
            TableViewer viewer = view.getTableViewerCreator().getTableViewer();
            // The first toolbar button adds a row at the end with the placeholder name
            // "the.ssl.property".
            SslParameter row = view.getList().get(view.getList().size() - 1);
            assertEquals("the.ssl.property", row.getPropertyName());

            // a suggested name on a new row brings its default value
            edit(viewer, row, 0, c -> ((CCombo) c).setText(SslProperty.KEY_STORE.getPropertyName()));
            assertEquals("<client-keystore-path>", row.getPropertyValue());
            edit(viewer, row, 1, c -> ((Text) c).setText("s3cret"));
            // In the password column, combo index 0 sets the flag and index 1 clears it, as the
            // assertions around these edits show.
            edit(viewer, row, 2, c -> ((CCombo) c).select(0));
            assertTrue(row.isPassword());
            // The table's value column shows "******" while the model row still holds the plain
            // text.
            assertEquals("******", viewer.getTable().getItem(viewer.getTable().getItemCount() - 1).getText(1));
            // turning the flag off and on again keeps the plain value
            edit(viewer, row, 2, c -> ((CCombo) c).select(1));
            assertEquals("s3cret", row.getPropertyValue());
            edit(viewer, row, 2, c -> ((CCombo) c).select(0));
            assertEquals("s3cret", row.getPropertyValue());

            // store() copies the view's rows into config and save() writes the preference. Entries
            // are separated by ";" with comma-separated fields, and the leading ";" lets the check
            // match our entry even when it comes first.
            view.store();
            config.save();
            String stored = RunRemoteProcessPlugin.getDefault().getPreferenceStore().getString("SERVER_SSL_PARAMS");
            assertTrue((";" + stored).contains(";default,org.talend.remote.client.ssl.keyStore,true,"), stored);
            assertFalse(stored.contains("s3cret"), stored);

            // Reloading from the preference store decrypts the value. Our row is the last one
            // under "default".
            List<SslParameter> loaded = SslConfiguration.load().getSslParameterMap().get("default");
            SslParameter back = loaded.get(loaded.size() - 1);
            assertTrue(back.isPassword());
            assertEquals("s3cret", back.getPropertyValue());
        } finally {
            // Disposed in finally so a failing assertion does not leave the shell open for later
            // tests.
            shell.dispose();
        }
    }
}
