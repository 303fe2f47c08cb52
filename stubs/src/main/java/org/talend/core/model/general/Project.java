// Stand-in for the studio host: the current project, a view on its saved form.
package org.talend.core.model.general;

import org.talend.core.language.ECodeLanguage;
import org.talend.core.model.properties.User;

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

    public String getDescription() {
        return emfProject.getDescription();
    }

    public ECodeLanguage getLanguage() {
        return ECodeLanguage.getCodeLanguage(emfProject.getLanguage());
    }

    public User getAuthor() {
        return emfProject.getAuthor();
    }
}
