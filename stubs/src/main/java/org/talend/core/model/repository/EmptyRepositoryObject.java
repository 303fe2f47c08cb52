// Stand-in for the studio host: the repository object of no item (nothing selected).
package org.talend.core.model.repository;

import org.talend.core.model.properties.Property;

public class EmptyRepositoryObject implements IRepositoryViewObject {

    @Override
    public Property getProperty() {
        return null;
    }
}
