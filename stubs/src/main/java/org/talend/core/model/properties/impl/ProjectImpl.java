// Stand-in for the studio host: the saved form of a project.
package org.talend.core.model.properties.impl;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.talend.core.model.properties.Project;

public class ProjectImpl extends MinimalEObjectImpl.Container implements Project {

    private String technicalLabel;

    @Override
    public String getTechnicalLabel() {
        return technicalLabel;
    }

    @Override
    public void setTechnicalLabel(String value) {
        technicalLabel = value;
    }

    private boolean reference;

    @Override
    public boolean isReference() {
        return reference;
    }

    @Override
    public void setReference(boolean value) {
        reference = value;
    }
}
