/*
 * Wizard dialog for MassUpdateWizard that registers itself with the wizard on construction, so the
 * wizard can relabel the Finish button and enable or disable Cancel as pages change.
 */
package org.talend.designer.analysis.massUpdate.dialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;

public class MassUpdateWizardDialog extends WizardDialog {

    public MassUpdateWizardDialog(Shell parentShell, MassUpdateWizard newWizard) {
        super(parentShell, newWizard);
        newWizard.setWizardDialog(this);
    }

    public void updateFinishButtonText(String text) {
        Button finishButton = getButton(IDialogConstants.FINISH_ID);
        finishButton.setText(text);
    }

    public void enableCancelButton(boolean enable) {
        getButton(IDialogConstants.CANCEL_ID).setEnabled(enable);
    }
}
