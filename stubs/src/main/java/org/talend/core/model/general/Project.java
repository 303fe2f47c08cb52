// Stand-in for the studio host: the project the user is logged on to, around its saved form.
package org.talend.core.model.general;

public class Project {

    private final org.talend.core.model.properties.Project emfProject;

    public Project(org.talend.core.model.properties.Project emfProject) {
        this.emfProject = emfProject;
    }

    public org.talend.core.model.properties.Project getEmfProject() {
        return emfProject;
    }

    public String getTechnicalLabel() {
        return emfProject.getTechnicalLabel();
    }
}
