// Stand-in for the studio host: the project open in the studio.
package org.talend.repository;

import org.talend.core.model.general.Project;

public class ProjectManager {

    private static final ProjectManager INSTANCE = new ProjectManager();

    private Project currentProject = new Project("LOCAL_PROJECT");

    public static ProjectManager getInstance() {
        return INSTANCE;
    }

    public Project getCurrentProject() {
        return currentProject;
    }

    public void setCurrentProject(Project project) {
        currentProject = project;
    }
}
