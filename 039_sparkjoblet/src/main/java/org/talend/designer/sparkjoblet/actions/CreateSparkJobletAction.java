package org.talend.designer.sparkjoblet.actions;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.talend.designer.sparkjoblet.Messages;
import org.talend.designer.sparkjoblet.ui.wizards.SparkJobletWizard;

/**
 * Creates a Spark joblet: opens the Spark joblet wizard, whose Finish saves the new joblet in the repository.
 */
public class CreateSparkJobletAction extends Action {

    public CreateSparkJobletAction() {
        setText(Messages.BigDataBatchCreatingItemProvider_LABEL_JOBLET_BATCH);
    }

    @Override
    public void run() {
        // Display.getCurrent() returns null off the UI thread, so run() must be called from it;
        // open() blocks until the wizard closes.
        new WizardDialog(Display.getCurrent().getActiveShell(), new SparkJobletWizard(Path.EMPTY, true)).open();
    }
}
