// Stand-in for the studio host: the view object of one repository item's property.
package org.talend.core.model.repository;

import org.talend.core.model.properties.Property;

public class RepositoryViewObject implements IRepositoryViewObject {

    private final Property property;

    public RepositoryViewObject(Property property) {
        this.property = property;
    }

    @Override
    public Property getProperty() {
        return property;
    }
}
