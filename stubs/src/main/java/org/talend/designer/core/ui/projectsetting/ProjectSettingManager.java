// Stand-in for the studio host: applies the project's job settings to a new job.
package org.talend.designer.core.ui.projectsetting;

import java.util.ArrayList;
import java.util.List;

import org.talend.designer.core.ui.editor.process.Process;

public final class ProjectSettingManager {

    private static final List<Process> USING_PROJECT_SETTINGS = new ArrayList<>();

    private ProjectSettingManager() {
    }

    /** Marks the job as taking the project's settings. */
    public static void defaultUseProjectSetting(Process process) {
        USING_PROJECT_SETTINGS.add(process);
    }

    public static List<Process> getUsingProjectSettings() {
        return USING_PROJECT_SETTINGS;
    }
}
