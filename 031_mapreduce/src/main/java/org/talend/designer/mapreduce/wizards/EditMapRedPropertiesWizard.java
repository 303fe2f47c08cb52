/*
 * Reuses the generic properties wizard for a Big Data Batch job's repository object, path and
 * version choice, and changes only the window title to the Big Data Batch text.
 */
package org.talend.designer.mapreduce.wizards;

import org.eclipse.core.runtime.IPath;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.designer.mapreduce.i18n.Messages;
import org.talend.metadata.managment.ui.wizard.PropertiesWizard;

/**
 * Edits the name of a Big Data Batch job.
 */
public class EditMapRedPropertiesWizard extends PropertiesWizard {

    public EditMapRedPropertiesWizard(IRepositoryViewObject object, IPath path, boolean useLastVersion) {
        super(object, path, useLastVersion);
        setWindowTitle(Messages.getString("EditMapRedPropertiesAction.act.editProps.forBigDataBatch")); //$NON-NLS-1$
    }
}
