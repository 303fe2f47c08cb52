// Stand-in for the studio host: display helpers of the update dialog.
package org.talend.core.model.update;

import java.util.Collection;

import org.talend.core.model.process.IProcess;

public final class UpdateManagerHelper {

    private UpdateManagerHelper() {
    }

    /** Marks the result read-only when its job is. */
    public static void setConfigrationForReadOnlyJob(IProcess process, UpdateResult result) {
        if (process != null && process.isReadOnly()) {
            result.setResult(result.getUpdateType(), result.getResultType(), result.getParameter(), result.getRemark(), true);
        }
    }

    /** The task text of a result: its kind and remark. */
    public static String getResultTaskInfor(UpdateResult result) {
        return (result.getUpdateType() == null ? "" : result.getUpdateType().getDisplayLabel()) + " : " + result.getRemark(); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public static String getRenamedDisplay(String oldName, String newName) {
        return oldName + "->" + newName; //$NON-NLS-1$
    }

    /** The elements of a collection, comma-separated (sorted when asked). */
    public static String getCollectionsDisplay(Object object, boolean sort) {
        if (!(object instanceof Collection)) {
            return null;
        }
        java.util.List<String> names = new java.util.ArrayList<>();
        for (Object o : (Collection<?>) object) {
            names.add(String.valueOf(o));
        }
        if (sort) {
            java.util.Collections.sort(names);
        }
        return String.join(",", names); //$NON-NLS-1$
    }
}
