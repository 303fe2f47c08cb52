/*
 * Displays a SQL script read-only in a resizable, application-modal dialog, under an explanatory
 * label and with a single OK button. As in the command dialog, "::" separators become line breaks,
 * and the font comes from the core preference store.
 */
package org.talend.designer.cdc.ui;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.talend.commons.ui.swt.colorstyledtext.ColorStyledText;
import org.talend.core.CorePlugin;
import org.talend.designer.cdc.i18n.Messages;
import org.talend.designer.cdc.manager.CDCManager;

public class ShowOracleSampleInitScriptDialog extends Dialog {

    private static final int WIDTH = 550;

    private static final int HEIGHT = 550;

    private ColorStyledText colorText;

    private final String language = "tsql";

    String sql;

    public ShowOracleSampleInitScriptDialog(Shell parentShell, CDCManager manager, String sql) {
        super(parentShell);
        // Adds maximise, minimise and resize to the inherited style, and blocks input to the rest
        // of the application while open.
        setShellStyle(getShellStyle() | SWT.MAX | SWT.MIN | SWT.RESIZE | SWT.APPLICATION_MODAL);
        this.sql = sql;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite createDialogArea = (Composite) super.createDialogArea(parent);
        Label label = new Label(createDialogArea, SWT.NONE);
        label.setText(Messages.getString("ShowOracleSampleInitScriptDialog.scriptMessage"));
        colorText = new ColorStyledText(createDialogArea, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.READ_ONLY,
                CorePlugin.getDefault().getPreferenceStore(), language);
        IPreferenceStore preferenceStore = CorePlugin.getDefault().getPreferenceStore();
        String fontType = preferenceStore.getString("memoTextFont ");
        FontData fontData = new FontData(fontType);
        Font font = new Font(null, fontData);
        colorText.setFont(font);
        showSQL();
        // Starts at 550 by 550 pixels and can be shrunk down to 275 by 275 when the shell is
        // resized.
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.minimumHeight = 275;
        gd.heightHint = HEIGHT;
        gd.minimumWidth = 275;
        gd.widthHint = WIDTH;
        colorText.setLayoutData(gd);
        colorText.setEditable(false);
        return createDialogArea;
    }

    /**
     * For "a::b" the control shows a and b on separate lines, and a null script leaves it empty.
     * The guard skips the update if the control does not exist or is already disposed.
     */
    private void showSQL() {
        if (colorText != null && !colorText.isDisposed()) {
            if (sql != null) {
                colorText.setText(sql.replaceAll("::", "\n"));
            } else {
                colorText.setText("");
            }
        }
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // OK is the only button and the default one, so Enter closes the dialog.
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(Messages.getString("ShowOracleSampleInitScriptDialog.title"));
    }
}
