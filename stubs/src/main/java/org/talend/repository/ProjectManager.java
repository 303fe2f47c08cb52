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

    private final java.util.Map<Project, java.util.List<Project>> referencedProjects = new java.util.HashMap<>();

    /** The projects the project references (none unless set). */
    public java.util.List<Project> getReferencedProjects(Project project) {
        return referencedProjects.computeIfAbsent(project, p -> new java.util.ArrayList<>());
    }

    /** Whether the node's item is of the project logged on to: one the stand-in repository holds (or no item). */
    public boolean isInCurrentMainProject(org.talend.repository.model.RepositoryNode node) {
        return node.getObject() == null || org.talend.core.repository.model.ProxyRepositoryFactory.getInstance().getSavedItems()
                .contains(node.getObject().getProperty().getItem());
    }
}
