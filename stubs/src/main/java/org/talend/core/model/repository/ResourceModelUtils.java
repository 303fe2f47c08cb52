// Stand-in for the studio host: the workspace project of a studio project.
package org.talend.core.model.repository;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.general.Project;

public final class ResourceModelUtils {

    private ResourceModelUtils() {
    }

    /** The workspace project named after the project's technical label (the workspace must be running). */
    public static IProject getProject(Project project) throws PersistenceException {
        return ResourcesPlugin.getWorkspace().getRoot().getProject(project.getTechnicalLabel());
    }
}
