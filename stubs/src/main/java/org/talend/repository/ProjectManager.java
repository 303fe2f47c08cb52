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

    private final java.util.List<org.talend.core.model.general.Project> referencedProjects = new java.util.ArrayList<>();

    public java.util.List<org.talend.core.model.general.Project> getReferencedProjects() {
        return referencedProjects;
    }

    /** The current or a referenced project with that technical label, or null. */
    public org.talend.core.model.general.Project getProjectFromProjectTechLabel(String label) {
        if (getCurrentProject() != null && getCurrentProject().getTechnicalLabel().equals(label)) {
            return getCurrentProject();
        }
        for (org.talend.core.model.general.Project project : referencedProjects) {
            if (project.getTechnicalLabel().equals(label)) {
                return project;
            }
        }
        return null;
    }

    /** Whether the item is in the main project (not in a referenced one). */
    public boolean isInCurrentMainProject(org.talend.core.model.properties.Item item) {
        org.talend.core.model.properties.Project project = getProject(item);
        return project == null || project == mainEmfProject;
    }

    /** Whether the node is in the main project: all nodes here are. */
    public boolean isInCurrentMainProject(org.talend.repository.model.RepositoryNode node) {
        return node.getObject() == null || isInCurrentMainProject(node.getObject().getProperty().getItem());
    }

    /** The projects the project references: the current project's referenced ones, none for another project. */
    public java.util.List<Project> getReferencedProjects(Project project) {
        return project == getCurrentProject() ? referencedProjects : new java.util.ArrayList<>();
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
