package org.talend.designer.sparkstreamingjoblet.actions;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.talend.core.repository.utils.ConvertJobsUtil;
import org.talend.designer.sparkstreamingjoblet.Messages;
import org.talend.designer.sparkstreamingjoblet.ui.wizards.SparkStreamingJobletWizard;

/**
 * Creates a Spark Streaming joblet: opens the streaming joblet wizard on the Spark Streaming framework; its Finish saves
 * the new joblet in the repository.
 */
public class CreateSparkStreamingJobletAction extends Action {

    public CreateSparkStreamingJobletAction() {
        setText(Messages.SparkStreamingCreatingItemProvider_LABEL_JOBLET_STREAMING);
    }

    @Override
    public void run() {
        // The wizard gets the framework as its display name, not the enum constant.
        // Display.getCurrent() returns null off the UI thread, so run() belongs on it.
        new WizardDialog(Display.getCurrent().getActiveShell(), new SparkStreamingJobletWizard(Path.EMPTY,
                ConvertJobsUtil.JobStreamingFramework.SPARKSTREAMINGFRAMEWORK.getDisplayName())).open();
    }
}
