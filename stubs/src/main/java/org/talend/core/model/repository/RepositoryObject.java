// Stand-in for the studio host: a repository object read from an item's property.
package org.talend.core.model.repository;

import java.util.Date;

import org.talend.core.model.properties.ItemState;
import org.talend.core.model.properties.Property;

public class RepositoryObject implements IRepositoryViewObject {

    private final Property property;

    public RepositoryObject(Property property) {
        this.property = property;
    }

    @Override
    public Property getProperty() {
        return property;
    }

    @Override
    public String getVersion() {
        return property.getVersion();
    }

    @Override
    public String getLabel() {
        return property.getLabel();
    }

    @Override
    public String getPath() {
        ItemState state = property.getItem() == null ? null : property.getItem().getState();
        return state == null ? "" : state.getPath();
    }

    @Override
    public String getStatusCode() {
        return property.getStatusCode();
    }

    @Override
    public Date getCreationDate() {
        return property.getCreationDate();
    }

    @Override
    public Date getModificationDate() {
        return property.getModificationDate();
    }

    @Override
    public ERepositoryObjectType getRepositoryObjectType() {
        return ERepositoryObjectType.getItemType(property.getItem());
    }

    /** The studio frees the loaded item here; the stand-in keeps nothing loaded. */
    public void unload() {
    }
}
