// Stand-in for the studio host: the saved form of a project.
package org.talend.core.model.properties.impl;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.talend.core.model.properties.Project;
import org.talend.core.model.properties.User;

/**
 * Setters here only store the value and send no EMF change notification, unlike generated EMF
 * setters, which notify attached adapters.
 */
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

    private String description;

    private String language;

    private User author;

    private String productVersion;

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String value) {
        description = value;
    }

    @Override
    public String getLanguage() {
        return language;
    }

    @Override
    public void setLanguage(String value) {
        language = value;
    }

    @Override
    public User getAuthor() {
        return author;
    }

    @Override
    public void setAuthor(User value) {
        author = value;
    }

    @Override
    public String getProductVersion() {
        return productVersion;
    }

    @Override
    public void setProductVersion(String value) {
        productVersion = value;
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
