/*
 * Deprecated wizard page holding the property fields of a new job, typed as a process object, for
 * use with BPM processes. It wraps the inherited property controls in its own two-column container
 * and adds a routine-name check to the text validation.
 */
package org.talend.designer.esb.bpm.ui.wizard;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.talend.core.model.properties.Property;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.metadata.managment.ui.wizard.PropertiesWizardPage;

@Deprecated
public class NewServiceJobWizardPage extends PropertiesWizardPage {

    private final static String DESC = "Create Job"; //$NON-NLS-1$

    public NewServiceJobWizardPage(Property property, IPath destinationPath) {
        super("WizardPage", property, destinationPath); //$NON-NLS-1$
        setTitle(DESC);
        setDescription("Create a Job to use BPM Process"); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
     */
    @Override
    public void createControl(Composite parent) {
        // The inherited controls are built inside this two-column grid container, which then
        // becomes the page control.
        Composite container = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        container.setLayout(layout);
        super.createControl(container);
        setControl(container);
        // Fields are filled from the property before listeners are added.
        updateContent();
        addListeners();
    }

    public ERepositoryObjectType getRepositoryObjectType() {
        return ERepositoryObjectType.PROCESS;
    }
    
    @Override
    protected void evaluateTextField() {
        super.evaluateTextField();
        // The routine-name check runs only when the inherited name validation reported OK.
        if (nameStatus.getSeverity() == IStatus.OK) {
            evaluateNameInRoutine();
        }
    }

    /**
     * Exposes the inherited path text field to callers outside the page.
     */
    public Text getPathText() {
        return this.pathText;
    }
    
    @Override
    public IWizardPage getPreviousPage() {
        return super.getPreviousPage();
    }
}
