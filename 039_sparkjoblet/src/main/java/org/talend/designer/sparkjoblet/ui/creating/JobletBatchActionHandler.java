/*
 * Binds a creation item handler to the fixed Spark joblet creation action id, returned to
 * inherited logic.
 */
package org.talend.designer.sparkjoblet.ui.creating;

import org.talend.repository.ui.creating.AbsCreationItemActionHandler;

public class JobletBatchActionHandler extends AbsCreationItemActionHandler {

    @Override
    protected String getActionId() {
        return "org.talend.designer.sparkjoblet.actions.CreateSparkJobletAction"; //$NON-NLS-1$
    }

}
