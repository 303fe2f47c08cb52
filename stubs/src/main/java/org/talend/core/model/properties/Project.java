// Stand-in for the studio host: the saved form of a project.
package org.talend.core.model.properties;

import org.eclipse.emf.ecore.EObject;

public interface Project extends EObject {

    String getTechnicalLabel();

    void setTechnicalLabel(String value);

    /** Whether the project is open as a reference of the main one. */
    boolean isReference();

    void setReference(boolean value);
    String getDescription();

    void setDescription(String value);

    String getLanguage();

    void setLanguage(String value);

    User getAuthor();

    void setAuthor(User value);

    String getProductVersion();

    void setProductVersion(String value);

    default String getLabel() {
        return getTechnicalLabel();
    }
}
