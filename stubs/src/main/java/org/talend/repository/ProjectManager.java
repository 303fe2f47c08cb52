// Stand-in for the studio host: the manager of the project the user is logged on to.
package org.talend.repository;

import org.eclipse.emf.ecore.EObject;
import org.talend.core.model.general.Project;

public class ProjectManager {

    private static final ProjectManager INSTANCE = new ProjectManager();

    private org.talend.core.model.properties.Project mainEmfProject;

    private Project currentProject = new Project("LOCAL_PROJECT"); //$NON-NLS-1$

    public static ProjectManager getInstance() {
        return INSTANCE;
    }

    /** The project an item or property belongs to: all items here are in the project logged on to. */
    public org.talend.core.model.properties.Project getProject(EObject object) {
        return mainEmfProject;
    }

    /** Logs on to the project: it becomes the current one. */
    public void setMainEmfProject(org.talend.core.model.properties.Project project) {
        mainEmfProject = project;
        currentProject = project == null ? currentProject : new Project(project);
    }

    public Project getCurrentProject() {
        return currentProject;
    }

    public void setCurrentProject(Project project) {
        currentProject = project;
    }

    /** The project of that technical label: the current one when it has it, else null. */
    public Project getProjectFromProjectTechLabel(String technicalLabel) {
        return currentProject != null && currentProject.getTechnicalLabel() != null
                && currentProject.getTechnicalLabel().equals(technicalLabel) ? currentProject : null;
    }

    private final java.util.Map<String, String> mainBranches = new java.util.HashMap<>();

    /** The branch the project works on, as set for it (by technical label); null when none is. */
    public String getMainProjectBranch(Project project) {
        return mainBranches.get(project.getTechnicalLabel());
    }

    public void setMainProjectBranch(Project project, String branch) {
        mainBranches.put(project.getTechnicalLabel(), branch);
    }
}
