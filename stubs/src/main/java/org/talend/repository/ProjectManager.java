// Stand-in for the studio host: the manager of the project the user is logged on to.
package org.talend.repository;

import org.eclipse.emf.ecore.EObject;
import org.talend.core.model.properties.Project;

public class ProjectManager {

    private static final ProjectManager INSTANCE = new ProjectManager();

    private Project mainEmfProject;

    public static ProjectManager getInstance() {
        return INSTANCE;
    }

    /** The project an item or property belongs to: all items here are in the project logged on to. */
    public Project getProject(EObject object) {
        return mainEmfProject;
    }

    public void setMainEmfProject(Project project) {
        mainEmfProject = project;
    }

    /** The project logged on to, as the studio's code sees it. */
    public org.talend.core.model.general.Project getCurrentProject() {
        return mainEmfProject == null ? null : new org.talend.core.model.general.Project(mainEmfProject);
    }
}
