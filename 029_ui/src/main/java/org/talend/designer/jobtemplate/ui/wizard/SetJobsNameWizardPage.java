/*
 * Asks for the job's name and, through a checkbox, whether several tables make one job each. Each
 * edit of the name reruns checkName, which sets the page's error message and completeness and,
 * only for an accepted name, copies it into the shared Property as label and display name. The
 * checkbox's enabled state may be set before or after the controls exist; the flag is kept and
 * applied when they are built.
 */
package org.talend.designer.jobtemplate.ui.wizard;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.properties.Property;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.designer.jobtemplate.i18n.Messages;
import org.talend.repository.ui.wizards.metadata.table.database.TemplateWizardPage;

/**
 * The last page of the template wizard: the name of the job (a free, valid name), and whether several tables make
 * one job each.
 */
public class SetJobsNameWizardPage extends WizardPage {

    private final TemplateWizardPage templatePage;

    private final Property property;

    private final IPath destinationPath;

    private Text nameText;

    private Button outButton;

    private boolean enableForOutButton;

    private boolean oneJobPerTable;

    public SetJobsNameWizardPage(String pageName, TemplateWizardPage templatePage, Property property, IPath destinationPath) {
        super(pageName);
        this.templatePage = templatePage;
        this.property = property;
        this.destinationPath = destinationPath;
        setTitle(pageName);
        // Incomplete until a first valid name is typed, so the wizard's canFinish stays false on
        // an empty name.
        setPageComplete(false);
    }

    @Override
    public void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        container.setLayout(new GridLayout(2, false));
        new Label(container, SWT.NONE).setText(Messages.getString("SetJobsNameWizardPage.name")); //$NON-NLS-1$
        nameText = new Text(container, SWT.BORDER);
        nameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        nameText.addModifyListener(e -> checkName());
        outButton = new Button(container, SWT.CHECK);
        outButton.setText(Messages.getString("SetJobsNameWizardPage.oneJobPerTable")); //$NON-NLS-1$
        // Applies an enabled state set through setEnableForOutButton before the controls were
        // built.
        outButton.setEnabled(enableForOutButton);
        outButton.addListener(SWT.Selection, e -> oneJobPerTable = outButton.getSelection());
        setControl(container);
    }

    /** A job name: given, valid, and not taken by another job. */
    private void checkName() {
        // Surrounding spaces are trimmed, so " Job1 " is checked and stored as "Job1".
        String name = nameText.getText().trim();
        String error = null;
        // The name must start with an ASCII letter, followed by letters, digits or underscores:
        // "Load_2" passes, while "2Load" and "my-job" fail.
        if (!name.matches("[a-zA-Z][a-zA-Z0-9_]*")) { //$NON-NLS-1$
            error = Messages.getString("SetJobsNameWizardPage.nameInvalid"); //$NON-NLS-1$
        } else {
            try {
                // Compared against the label of every job in the repository.
                for (IRepositoryViewObject object : ProxyRepositoryFactory.getInstance().getAll(ERepositoryObjectType.PROCESS, false)) {
                    // Case is ignored, so "LOADDATA" is refused when a job "LoadData" exists.
                    if (name.equalsIgnoreCase(object.getLabel())) {
                        error = Messages.getString("SetJobsNameWizardPage.nameExists", name); //$NON-NLS-1$
                    }
                }
            } catch (PersistenceException e) {
                // A repository read failure shows its own message and keeps the page incomplete.
                error = e.getMessage();
            }
        }
        setErrorMessage(error);
        setPageComplete(error == null);
        // A refused name never reaches the property, which keeps the last accepted name.
        if (error == null) {
            property.setLabel(name);
            property.setDisplayName(name);
        }
    }

    public void setEnableForOutButton(boolean enable) {
        this.enableForOutButton = enable;
        // outButton is null before createControl runs, and the flag alone then carries the
        // setting.
        if (outButton != null) {
            outButton.setEnabled(enable);
        }
    }

    public boolean isOneJobPerTable() {
        return oneJobPerTable;
    }

    public TemplateWizardPage getTemplatePage() {
        return templatePage;
    }

    public IPath getDestinationPath() {
        return destinationPath;
    }
}
