// Stand-in for the studio host: the project open in the studio, a view on its saved form, with its workspace folder.
package org.talend.core.model.general;

import org.eclipse.core.resources.IProject;
import org.talend.core.language.ECodeLanguage;
import org.talend.core.model.properties.User;

public class Project {

    private final org.talend.core.model.properties.Project emfProject;

    private final String label;

    private IProject resource;

    public Project(String label) {
        this.emfProject = null;
        this.label = label;
    }

    public Project(org.talend.core.model.properties.Project emfProject) {
        this.emfProject = emfProject;
        this.label = emfProject.getTechnicalLabel();
    }

    public org.talend.core.model.properties.Project getEmfProject() {
        return emfProject;
    }

    public String getLabel() {
        return label;
    }

    public String getTechnicalLabel() {
        return emfProject == null ? label : emfProject.getTechnicalLabel();
    }

    public String getDescription() {
        return emfProject == null ? null : emfProject.getDescription();
    }

    /** The project's code language; Java where the saved project names none. */
    public ECodeLanguage getLanguage() {
        ECodeLanguage saved = emfProject == null ? null : ECodeLanguage.getCodeLanguage(emfProject.getLanguage());
        return saved == null ? language : saved;
    }

    public User getAuthor() {
        return emfProject == null ? null : emfProject.getAuthor();
    }

    public IProject getResource() {
        return resource;
    }

    public void setResource(IProject resource) {
        this.resource = resource;
    }

    private ECodeLanguage language = ECodeLanguage.JAVA;

    public void setLanguage(ECodeLanguage language) {
        this.language = language;
    }
    private final java.util.List<org.talend.core.model.properties.ProjectReference> projectReferenceList = new java.util.ArrayList<>();

    private boolean reference;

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

    private boolean local = true;

    /** Whether the project is a local one (not in a remote repository). */
    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }
}
