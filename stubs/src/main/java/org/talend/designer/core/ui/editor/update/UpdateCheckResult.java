// Stand-in for the studio host: one change found by the designer for a job.
package org.talend.designer.core.ui.editor.update;

import org.talend.core.model.update.UpdateResult;

public class UpdateCheckResult extends UpdateResult {

    private final Object updateObject;

    private boolean needReloadJoblet = true;

    public UpdateCheckResult(Object updateObject) {
        this.updateObject = updateObject;
    }

    public Object getUpdateObject() {
        return updateObject;
    }

    public boolean isNeedReloadJoblet() {
        return needReloadJoblet;
    }

    public void setNeedReloadJoblet(boolean needReloadJoblet) {
        this.needReloadJoblet = needReloadJoblet;
    }
}
