/*
 * Supplies the action id for creating a Spark Streaming joblet; the creating item provider ties
 * its second item to this handler's id.
 */
package org.talend.designer.sparkstreamingjoblet.ui.creating;

import org.talend.repository.ui.creating.AbsCreationItemActionHandler;

public class SparkStreamingJobletActionHandler extends AbsCreationItemActionHandler {

    @Override
    protected String getActionId() {
        return "org.talend.designer.sparkstreamingjoblet.actions.CreateSparkStreamingJobletAction"; //$NON-NLS-1$
    }

}
