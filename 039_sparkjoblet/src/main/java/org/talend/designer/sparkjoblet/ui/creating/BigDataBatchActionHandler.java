/*
 * Binds a creation item handler to one fixed action id string, returned to the inherited handler
 * logic.
 */
package org.talend.designer.sparkjoblet.ui.creating;

import org.talend.repository.ui.creating.AbsCreationItemActionHandler;

public class BigDataBatchActionHandler extends AbsCreationItemActionHandler {

    @Override
    protected String getActionId() {
        return "org.talend.designer.mapreduce.newMRJob";

    }

}
