/*
 * Builds a dialog with a read-only text area highlighted by the core preference store and an
 * execute button. Pressing the button disables it and starts a SetTextThread with the connection,
 * the text widget, the command and the button, so the work runs off the UI thread. Nothing in this
 * class re-enables the button.
 */
package org.talend.designer.cdc.ui;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.talend.commons.ui.swt.colorstyledtext.ColorStyledText;
import org.talend.core.CorePlugin;
import org.talend.core.model.metadata.IMetadataConnection;
import org.talend.designer.cdc.i18n.Messages;

/**
 * Runs FTP commands on the connection's server one by one, showing the transcript as it goes.
 */
public class ExecuteCommandByStepDialog extends Dialog {

    private final String command;

    private final IMetadataConnection iMetadataConnection;

    private ColorStyledText colorText;

    public ExecuteCommandByStepDialog(Shell parentShell, String command, IMetadataConnection iMetadataConnection) {
        super(parentShell);
        this.command = command;
        this.iMetadataConnection = iMetadataConnection;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        // The tsql argument picks the highlighting language of the styled text.
        colorText = new ColorStyledText(area, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.READ_ONLY,
                CorePlugin.getDefault().getPreferenceStore(), "tsql"); //$NON-NLS-1$
        GridData gd = new GridData(GridData.FILL_BOTH);
        // Size hints of the text area, which fills the dialog.
        gd.widthHint = 550;
        gd.heightHint = 270;
        colorText.setLayoutData(gd);
        final Button exeBtn = new Button(area, SWT.PUSH);
        exeBtn.setText(Messages.getString("ShowAS400CommandDialog.execute")); //$NON-NLS-1$
        exeBtn.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // Disabled on the UI thread before the thread starts, so further clicks cannot
                // start a second thread.
                exeBtn.setEnabled(false);
                new SetTextThread(iMetadataConnection, colorText, command, exeBtn).start();
            }
        });
        return area;
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        // The window title is set when the shell is configured, before the dialog area is built.
        newShell.setText(Messages.getString("ShowAS400CommandDialog.createAndExecute")); //$NON-NLS-1$
    }
}
