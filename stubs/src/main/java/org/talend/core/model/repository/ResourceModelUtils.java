// Stand-in for the studio host: the workspace project of a studio project.
package org.talend.core.model.repository;

import org.eclipse.core.resources.IProject;
import org.talend.commons.exception.PersistenceException;
import org.talend.commons.utils.workbench.resources.ResourceUtils;
import org.talend.core.model.general.Project;

public final class ResourceModelUtils {

    private ResourceModelUtils() {
    }

    public static IProject getProject(Project project) throws PersistenceException {
        return ResourceUtils.getProject(project);
    }
}
