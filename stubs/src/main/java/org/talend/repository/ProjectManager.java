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

    private org.talend.core.model.general.Project currentProject;

    private final java.util.List<org.talend.core.model.general.Project> referencedProjects = new java.util.ArrayList<>();

    /** The project logged on to: the one set, else the one of the main saved project. */
    public org.talend.core.model.general.Project getCurrentProject() {
        if (currentProject == null && mainEmfProject != null) {
            currentProject = new org.talend.core.model.general.Project(mainEmfProject);
        }
        return currentProject;
    }

    public void setCurrentProject(org.talend.core.model.general.Project project) {
        currentProject = project;
    }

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
        Project project = getProject(item);
        return project == null || project == mainEmfProject;
    }
}
