/*
 * A wizard page with one labelled text field for a file name; every edit copies the text into
 * fileName, which getFileName returns and which stays empty until the user types.
 */
package org.talend.designer.jobtemplate.ui.wizard;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.talend.repository.ui.wizards.metadata.table.database.TemplateWizardPage;

/**
 * The page of the joblet templates that names the file the joblet reads.
 */
public class FileTemplateWizardPage extends TemplateWizardPage {

    private Text fileText;

    private String fileName = ""; //$NON-NLS-1$

    public FileTemplateWizardPage(String pageName) {
        super(pageName);
    }

    @Override
    public void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        container.setLayout(new GridLayout(2, false));
        new Label(container, SWT.NONE).setText("File"); //$NON-NLS-1$
        fileText = new Text(container, SWT.BORDER);
        fileText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Copying on each modification keeps fileName current, so getFileName still returns the
        // last text after the page's controls are gone.
        fileText.addModifyListener(e -> fileName = fileText.getText());
        setControl(container);
    }

    public String getFileName() {
        return fileName;
    }
}
