// Stand-in for the studio host: the Job settings view; it shows a job's main properties.
package org.talend.designer.core.ui.views.jobsettings;

import org.talend.designer.core.model.components.EParameterName;
import org.talend.designer.core.ui.editor.process.Process;

public final class JobSettings {

    private JobSettings() {
    }

    /** The view is the workbench's; the job already holds the value it would show. */
    public static void refreshMainProperty(Process process, EParameterName propertyName) {
    }
}
