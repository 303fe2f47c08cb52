// Stand-in for the studio host: the saved form of a project.
package org.talend.core.model.properties;

import org.eclipse.emf.ecore.EObject;

public interface Project extends EObject {

    String getTechnicalLabel();

    void setTechnicalLabel(String value);
}
