package org.talend.designer.esb.bpm.ui.wizard.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.talend.designer.esb.bpm.ui.i18n.Messages;

/**
 * Small builders of composites shared by the wizard pages.
 */
public final class CompositeUtil {

    private CompositeUtil() {
    }

    /**
     * A row of a label, a text and a browse button that fills the text with the chosen file.
     * 
     * @param widthHint width of the text, or SWT.DEFAULT
     * @return the text holding the file path
     */
    public static Text createFileBrowseComposite(Composite parent, String label, int widthHint) {
        Composite composite = new Composite(parent, SWT.NONE);
        // Three columns: label, text and browse button.
        composite.setLayout(new GridLayout(3, false));
        composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        new Label(composite, SWT.NONE).setText(label);
        final Text text = new Text(composite, SWT.BORDER);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        // With SWT.DEFAULT the layout chooses the width.
        data.widthHint = widthHint;
        text.setLayoutData(data);
        Button browse = new Button(composite, SWT.PUSH);
        browse.setText(Messages.getString("ProcessSourceSelectPage.Browse")); //$NON-NLS-1$
        browse.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                FileDialog dialog = new FileDialog(text.getShell(), SWT.OPEN);
                // BAR archives are offered first; "*.*" still allows any file.
                dialog.setFilterExtensions(new String[] { "*.bar", "*.*" }); //$NON-NLS-1$ //$NON-NLS-2$
                String path = dialog.open();
                // A cancelled dialog returns null and leaves the existing path untouched.
                if (path != null) {
                    text.setText(path);
                }
            }
        });
        return text;
    }
}
