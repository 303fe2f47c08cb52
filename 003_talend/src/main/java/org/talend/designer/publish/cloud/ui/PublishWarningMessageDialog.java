/*
 * A warning dialog built from flags given by the caller. It shows a bullet row when context values
 * do not match their types and another when the item is not pushed to remote. When context
 * password parameters exist, it adds a note. Below these it places a spacer, a check box with a
 * help link, and a separator. The check box state is tracked in toggleState and read back through
 * isToggleState once the dialog has closed. Button labels come from the keys of the given map, in
 * insertion order.
 */
package org.talend.designer.publish.cloud.ui;

import java.util.LinkedHashMap;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.internal.WorkbenchMessages;
import org.talend.designer.publish.cloud.Messages;
import org.talend.designer.publish.cloud.PluginActivator;

public class PublishWarningMessageDialog extends MessageDialog {

    /**
     * Starts as the caller's value and is updated on every click, so it still holds the choice
     * after the widgets are disposed.
     */
    boolean toggleState;

    /**
     * When false, the dialog adds the remote push bullet row.
     */
    boolean isPushedToRemote;

    /**
     * When false, the dialog adds the context type bullet row.
     */
    boolean isContextValueMatchType;

    /**
     * When true, the dialog adds the password parameter note.
     */
    boolean isContextPasswordType;

    public PublishWarningMessageDialog(Shell parentShell, String dialogTitle, int dialogImageType,
            LinkedHashMap<String, Integer> buttonLabelToIdMap, int defaultIndex, boolean toggleState, boolean isPushedToRemote,
            boolean isContextValueMatchType, boolean isContextPasswordType) {
        // Message is null because createDialogArea builds the whole body. Labels follow the map's
        // key order, and defaultIndex points into that order: with keys "Publish", "Cancel" and
        // defaultIndex 1, Cancel is the default button.
        super(parentShell, dialogTitle, null, null, dialogImageType, defaultIndex,
                buttonLabelToIdMap.keySet().toArray(new String[buttonLabelToIdMap.size()]));

        this.toggleState = toggleState;

        this.isPushedToRemote = isPushedToRemote;
        this.isContextValueMatchType = isContextValueMatchType;
        this.isContextPasswordType = isContextPasswordType;

    }

    @Override
    protected Control createDialogArea(Composite parent) {
        GridLayout layout = new GridLayout(1, false);
        parent.setLayout(layout);

        Label titleLabel = new Label(parent, SWT.NONE);
        titleLabel.setText(Messages.LABEL_WARNING_MSG_SUM);
        GridData titleData = new GridData(GridData.HORIZONTAL_ALIGN_FILL, SWT.FILL, true, true);
        titleLabel.setLayoutData(titleData);

        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));

        // Two columns, bullet image then text, so each warning takes one grid row.
        GridLayout compositeLayout = new GridLayout(2, false);
        composite.setLayout(compositeLayout);

        // One image serves both bullet rows.
        Image dotImage = PluginActivator.getImageDescriptor("icons/dot.gif").createImage(); //$NON-NLS-1$

        if (!isContextValueMatchType) {
            Label imageLabel = new Label(composite, SWT.NONE);
            imageLabel.setImage(dotImage);
            imageLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING, GridData.VERTICAL_ALIGN_BEGINNING, false,
                    false));
            Label label = new Label(composite, SWT.NONE);
            label.setText(Messages.LABEL_WARNING_MSG_CONTEXT);
            GridData compositeData = new GridData(GridData.HORIZONTAL_ALIGN_FILL, GridData.VERTICAL_ALIGN_BEGINNING, true, true);
            label.setLayoutData(compositeData);
        }
        if (!isPushedToRemote) {
            Label imageLabel = new Label(composite, SWT.NONE);
            imageLabel.setImage(dotImage);
            imageLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING, GridData.VERTICAL_ALIGN_BEGINNING, false,
                    false));
            Label label = new Label(composite, SWT.NONE);
            label.setText(Messages.LABEL_WARNING_MSG_GIT);
            GridData labelData = new GridData(GridData.HORIZONTAL_ALIGN_FILL, GridData.VERTICAL_ALIGN_BEGINNING, true, true);
            label.setLayoutData(labelData);
        }
        // The note goes on the outer parent below the bullet composite, titled with the
        // workbench's preference note label.
        if (isContextPasswordType) {

            Font font = parent.getFont();
            createNoteComposite(font, parent, WorkbenchMessages.Preference_note, Messages.LABEL_WARNING_MSG_CONTEXT_WITH_PASSWORD_PARAMETERS);
        }

        Composite holdPlaceComposite = new Composite(parent, SWT.NONE);
        GridData holdPlaceCompositeData = new GridData(GridData.HORIZONTAL_ALIGN_FILL, SWT.FILL, true, true);
        // A 30 pixel empty gap separates the warnings from the check box.
        holdPlaceCompositeData.heightHint = 30;
        holdPlaceComposite.setLayoutData(holdPlaceCompositeData);

        createToggleButton(parent);

        Label separatorLabel = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
        GridData separatorLayoutData = new GridData(SWT.FILL, SWT.CENTER, false, false);
        separatorLayoutData.heightHint = 20;
        // The 750 pixel width hint gives the separator, and with it the one-column dialog area, a
        // preferred width of 750.
        separatorLayoutData.widthHint = 750;
        separatorLabel.setLayoutData(separatorLayoutData);

        return parent;
    }

    protected void createToggleButton(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        GridData compositeData = new GridData(GridData.FILL_BOTH);
        compositeData.horizontalSpan = 1;
        composite.setLayoutData(compositeData);
        GridLayout layout = new GridLayout(1, false);
        composite.setLayout(layout);
        final Button button = new Button(composite, SWT.CHECK | SWT.LEFT);
        button.setText(Messages.BUTTON_CHECK_STATUS_SKIP);

        GridData buttonLayoutData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING, GridData.VERTICAL_ALIGN_BEGINNING, false,
                false);
        button.setLayoutData(buttonLayoutData);
        button.setSelection(toggleState);
        // The listener keeps toggleState in step with the check box on each selection.
        button.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> toggleState = button.getSelection()));

        Link lnkTalendCloudHelp = new Link(composite, SWT.NONE);

        GridData btnLayoutData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING, GridData.VERTICAL_ALIGN_BEGINNING, false,
                false);
        lnkTalendCloudHelp.setLayoutData(btnLayoutData);

        // Wrapping the whole text in an anchor makes all of it clickable; a click opens the help
        // URL with the system's default program.
        lnkTalendCloudHelp.setText("<a>" //$NON-NLS-1$
                + Messages.PUBLISH_CHECK_HELP_LINK + "</a>"); //$NON-NLS-1$

        lnkTalendCloudHelp.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                Program.launch(Messages.PUBLISH_CHECK_HELP_LINK_URL);

            }
        });
    }

    /**
     * Builds a one-column, zero-margin composite with the title label above a wrapping message
     * label, both using the given font, and returns it.
     */
    protected Composite createNoteComposite(Font font, Composite composite, String title, String message) {
        Composite messageComposite = new Composite(composite, SWT.NONE);
        GridLayout messageLayout = new GridLayout();
        messageLayout.numColumns = 1;
        messageLayout.marginWidth = 0;
        messageLayout.marginHeight = 0;
        messageComposite.setLayout(messageLayout);
        messageComposite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        messageComposite.setFont(font);

        Label noteLabel = new Label(messageComposite, SWT.BEGINNING);
        noteLabel.setText(title);
        noteLabel.setFont(font);
        noteLabel.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));

        Label messageLabel = new Label(messageComposite, SWT.WRAP);
        messageLabel.setText(message);
        messageLabel.setFont(font);

        return messageComposite;
    }

    @Override
    protected void configureShell(Shell shell) {
        // Setting the shell image to getImage keeps the window and task bar icon the same as the
        // image shown in the dialog.
        super.configureShell(shell);
        // need to set the image of current shell to the same as from
        // getImage function, so the image in shell and task bar will be
        // updated at the same time.
        shell.setImage(getImage());
    }

    @Override
    public Image getImage() {

        // The warning image is returned whatever dialogImageType was given to the constructor.
        return getWarningImage();
    }

    /**
     * Meant to be read after open returns, when it holds the last state of the check box.
     */
    public boolean isToggleState() {
        return toggleState;
    }
}
