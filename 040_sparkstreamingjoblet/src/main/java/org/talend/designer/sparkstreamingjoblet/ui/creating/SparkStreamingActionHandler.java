/*
 * Supplies the action id for creating a Spark Streaming job; the creating item provider ties its
 * first item to this handler's id.
 */
package org.talend.designer.sparkstreamingjoblet.ui.creating;

import org.talend.repository.ui.creating.AbsCreationItemActionHandler;

public class SparkStreamingActionHandler extends AbsCreationItemActionHandler {

    @Override
    protected String getActionId() {
        return "org.talend.repository.streaming.actions.CreateStreamingJobAction"; //$NON-NLS-1$
    }
}
