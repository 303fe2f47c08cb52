/*
 * Shows a modal info dialog with an info icon, a bold wrapped message, a contact line and a "learn
 * more" link that opens its target through the operating system's default program. configureShell
 * fixes the shell at 503 by 400 pixels. initializeBounds then places it at the default initial
 * location, kept within the display. The button bar holds only an OK button.
 */
package org.talend.designer.publish.cloud.actions.wizards;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.talend.commons.ui.runtime.image.EImage;
import org.talend.commons.ui.runtime.image.ImageProvider;
import org.talend.designer.publish.cloud.Messages;
import org.talend.themes.core.elements.utils.TalendThemeUtils;

public class EnvironmentInfoDialog extends Dialog{
	
	 /**
	  * Dark grey, RGB 64,64,64, shared by all instances of the dialog; the info label receives it
	  * only outside the dark theme.
	  */
	 private static Color FONT_COLOR = new Color(64, 64, 64);
	/**
	 * Construct the dialog.
	 * 
	 * @param parentShell
	 *            the root shell of the display
	 */
	public EnvironmentInfoDialog(final Shell parentShell) {
		super(parentShell);
	}
	
	@Override
	protected void configureShell(final Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.EnvironmentInfoDialog_shellTitle);
		// Sets a fixed size, which initializeBounds keeps when it places the dialog.
		newShell.setSize(503, 400);
	}
	
	@Override
    protected Control createDialogArea(Composite parent) {
        final Composite dialogArea = (Composite) super.createDialogArea(parent);
        Label infoImageLabel = new Label(dialogArea, SWT.NONE);
        infoImageLabel.setImage(ImageProvider.getImage(EImage.INFO_IMAGE));
         infoImageLabel.setLayoutData(new GridData(SWT.CENTER,SWT.CENTER,true, false));
         Label infoLabel = new Label(dialogArea, SWT.CENTER|SWT.WRAP);
         // Every FontData entry of the label's current font is made bold at 11 points, and a new
         // Font is built from them for this label.
         FontData[] fontData = infoLabel.getFont().getFontData();
         for (FontData fd : fontData) {
           fd.setStyle(SWT.BOLD);
          fd.setHeight(11);
         }
         Font font = new Font(infoLabel.getDisplay(), fontData);
         infoLabel.setFont(font);
          infoLabel.setText(Messages.EnvironmentInfoDialog_infoLabel);
          infoLabel.setLayoutData(new GridData(SWT.CENTER,SWT.CENTER,true, false));
           Label contactLabel = new Label(dialogArea, SWT.NONE);
           contactLabel.setText(Messages.EnvironmentInfoDialog_contactLabel);
           contactLabel.setLayoutData(new GridData(SWT.CENTER,SWT.CENTER,true, false));
           contactLabel.setForeground(FONT_COLOR);
           
           // In the dark theme the info label keeps the theme's default foreground.
           if(!TalendThemeUtils.isDarkModeTheme()) {
	           infoLabel.setForeground(FONT_COLOR);
	           contactLabel.setForeground(FONT_COLOR);
           }
           
           Composite learnMoreComp = new Composite(dialogArea, SWT.NONE);
  		   learnMoreComp.setLayoutData(new GridData(SWT.CENTER,SWT.CENTER,true, false));
  		   // Two columns: the link is aligned to the end of its cell and the icon to the start of
  		   // its cell, so they sit side by side in the centre.
  		   learnMoreComp.setLayout(new GridLayout(2, false));
  		   
  		   Link learnMoreLink = new Link(learnMoreComp, SWT.NONE);
  		   // A Link shows text as clickable only inside <a> tags; without them the text is plain
  		   // and clicking it fires no selection event.
  		   learnMoreLink.setText("<a>" + Messages.EnvironmentInfoDialog_learnMoreLink + "</a>"); //$NON-NLS-1$ //$NON-NLS-2$
  		   learnMoreLink.setLayoutData(new GridData(SWT.END,SWT.CENTER,true, false));
  		   learnMoreLink.addSelectionListener(new SelectionAdapter() {
               public void widgetSelected(SelectionEvent e) {
            	   // Hands the message text to the operating system, which opens it with its
            	   // associated program.
            	   Program.launch(Messages.EnvironmentInfoDialog_learnMoreCLM);
               }
           });
  		   
  		   Label learnMoreImage = new Label(learnMoreComp, SWT.NONE);
  		   learnMoreImage.setImage(ImageProvider.getImage(EImage.MOREINFO_ICON));
  		   learnMoreImage.setLayoutData(new GridData(SWT.BEGINNING,SWT.CENTER,true, false));
         return dialogArea;
    }
	
	@Override
	protected void initializeBounds() {
		super.initializeBounds();
        // calculate top left point
        Point size = getShell().getSize();
        Point location = getInitialLocation(size);
        getShell().setBounds(getConstrainedShellBounds(new Rectangle(location.x, location.y, size.x, size.y)));
    }
	
	@Override
    protected void createButtonsForButtonBar(Composite parent) {
		// Only OK is created, as the default button, so there is no Cancel.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	}

}
