// Stand-in for the studio host: the workspace folders of projects.
package org.talend.commons.utils.workbench.resources;

import org.eclipse.core.resources.IProject;
import org.talend.core.model.general.Project;

public final class ResourceUtils {

    private ResourceUtils() {
    }

    /** The workspace folder of the project, as the host set it (none when no workspace runs). */
    public static IProject getProject(Project project) {
        return project == null ? null : project.getResource();
    }
}
