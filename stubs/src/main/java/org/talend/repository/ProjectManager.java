// Stand-in for the studio host: the project manager: it holds the current project.
package org.talend.repository;

import org.talend.core.model.general.Project;

public final class ProjectManager {

    private static final ProjectManager INSTANCE = new ProjectManager();

    private Project currentProject;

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
