// Stand-in for the studio host: a repository object loaded from an item's property.
package org.talend.core.model.repository;

import org.talend.core.model.properties.Property;

public class RepositoryObject extends RepositoryViewObject {

    public RepositoryObject(Property property) {
        super(property);
    }

    /** The studio frees the loaded item here; the stand-in keeps nothing loaded. */
    public void unload() {
    }
}
