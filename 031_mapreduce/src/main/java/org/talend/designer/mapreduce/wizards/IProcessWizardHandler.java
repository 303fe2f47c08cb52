package org.talend.designer.mapreduce.wizards;

import org.eclipse.jface.wizard.IWizard;

/**
 * An action that creates a job wizard and opens it in a dialog.
 */
public interface IProcessWizardHandler {

    /**
     * Builds the wizard that openWizardDialog is then given to show.
     */
    IWizard createWizard();

    void openWizardDialog(IWizard wizard);
}
