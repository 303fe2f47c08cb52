/*
 * Shows a command text read-only, with "::" separators turned into line breaks, and lets the user
 * choose Skip or Execute. Both buttons close the dialog through cancelPressed, so the return code
 * of open does not tell them apart. The caller reads isExecuteByStep afterwards, which is true
 * only if Execute was pressed. The standard button bar is left empty, and the editor font read
 * from the core preferences is disposed together with the text control.
 */
package org.talend.designer.cdc.ui;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.talend.commons.ui.swt.colorstyledtext.ColorStyledText;
import org.talend.core.CorePlugin;
import org.talend.core.model.metadata.IMetadataConnection;
import org.talend.designer.cdc.i18n.Messages;

public class ShowAS400CommandDialog extends Dialog {

    private static final int WIDTH = 550;

    private static final int HEIGHT = 270;

    private static final int BUTTON_WIDTH = 80;

    private static final int BUTTON_HEIGHT = 25;

    private ColorStyledText colorText;

    private final String language = "tsql";

    String command;

    /**
     * Set only by the Execute button; stays false when the dialog is closed by Skip or by the
     * window's own close control.
     */
    private boolean isExecuteByStep = false;

    private IMetadataConnection iMetadataConnection;

    public ShowAS400CommandDialog(Shell parentShell, String command, IMetadataConnection iMetadataConnection) {
        super(parentShell);
        this.command = command;
        this.iMetadataConnection = iMetadataConnection;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite createDialogArea = (Composite) super.createDialogArea(parent);
        colorText = new ColorStyledText(createDialogArea, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.READ_ONLY,
                CorePlugin.getDefault().getPreferenceStore(), language);
        IPreferenceStore preferenceStore = CorePlugin.getDefault().getPreferenceStore();
        String fontType = preferenceStore.getString("memoTextFont ");
        FontData fontData = new FontData(fontType);
        // A new Font is an operating-system resource; the listener registered next disposes it
        // when the text control is disposed.
        Font font = new Font(null, fontData);
        addResourceDisposeListener(colorText, font);
        colorText.setFont(font);
        showCommand();
        // Preferred size is 550 by 270 pixels, and the text never shrinks below 275 by 135.
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.minimumHeight = 135;
        gd.heightHint = HEIGHT;
        gd.minimumWidth = 275;
        gd.widthHint = WIDTH;
        colorText.setLayoutData(gd);
        colorText.setEditable(false);
        Composite composite = new Composite(createDialogArea, SWT.NULL);
        // Two equal-width columns hold Skip and Execute side by side, 30 pixels apart, centred
        // under the text.
        GridLayout gridLayout = new GridLayout(2, true);
        gridLayout.horizontalSpacing = 30;
        composite.setLayout(gridLayout);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalAlignment = GridData.CENTER;
        composite.setLayoutData(gd);
        Button skipBtn = new Button(composite, SWT.PUSH);
        gd = new GridData();
        gd.widthHint = BUTTON_WIDTH;
        gd.minimumWidth = BUTTON_WIDTH;
        skipBtn.setLayoutData(gd);
        skipBtn.setText(Messages.getString("ShowAS400CommandDialog.skip"));
        skipBtn.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // Leaves isExecuteByStep false, so the caller treats this close as a skip.
                cancelPressed();
            }
        });
        Button exeBtn = new Button(composite, SWT.PUSH);
        gd = new GridData();
        gd.widthHint = BUTTON_WIDTH;
        gd.minimumWidth = BUTTON_WIDTH;
        exeBtn.setLayoutData(gd);
        exeBtn.setText(Messages.getString("ShowAS400CommandDialog.execute"));
        exeBtn.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // The flag is set before cancelPressed closes the dialog, so it is already true
                // when open returns to the caller.
                isExecuteByStep = true;
                cancelPressed();
            }
        });
        return createDialogArea;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // the dialog area provides its own buttons
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(Messages.getString("ShowAS400CommandDialog.createAndExecute"));
    }

    /**
     * Ties a resource's lifetime to a control: when the control is disposed the resource is
     * disposed too, unless it is null or already disposed, and the listener then unregisters
     * itself. A null control registers nothing.
     */
    protected void addResourceDisposeListener(final Control parent, final Resource res) {
        if (parent != null) {
            parent.addDisposeListener(new DisposeListener() {

                public void widgetDisposed(DisposeEvent e) {
                    if (res != null && !res.isDisposed()) {
                        res.dispose();
                    }
                    parent.removeDisposeListener(this);
                }
            });
        }
    }

    /**
     * Command parts are joined by "::", so "CRTLIB A::CRTLIB B" is shown on two lines; a null
     * command clears the text.
     */
    private void showCommand() {
        if (colorText != null && !colorText.isDisposed()) {
            if (command != null) {
                colorText.setText(command.replaceAll("::", "\n"));
            } else {
                colorText.setText("");
            }
        }
    }

    public boolean isExecuteByStep() {
        return this.isExecuteByStep;
    }
}
