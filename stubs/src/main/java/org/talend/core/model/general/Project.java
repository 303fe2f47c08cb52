// Stand-in for the studio host: the project open in the studio, with its workspace folder.
package org.talend.core.model.general;

import org.eclipse.core.resources.IProject;

public class Project {

    private final String label;

    private IProject resource;

    public Project(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public IProject getResource() {
        return resource;
    }

    public void setResource(IProject resource) {
        this.resource = resource;
    }

    private org.talend.core.model.properties.Project emfProject;

    private final java.util.List<org.talend.core.model.properties.ProjectReference> projectReferenceList = new java.util.ArrayList<>();

    private boolean reference;

    /** The project of the saved form. */
    public Project(org.talend.core.model.properties.Project emfProject) {
        this(emfProject.getTechnicalLabel());
        this.emfProject = emfProject;
    }

    public org.talend.core.model.properties.Project getEmfProject() {
        return emfProject;
    }

    public String getTechnicalLabel() {
        return emfProject != null ? emfProject.getTechnicalLabel() : label;
    }

    /** The projects this one references. */
    public java.util.List<org.talend.core.model.properties.ProjectReference> getProjectReferenceList() {
        return projectReferenceList;
    }

    /** Whether the project is open as a reference of the main project. */
    public boolean isReference() {
        return reference;
    }

    public void setReference(boolean reference) {
        this.reference = reference;
    }
}
