// Stand-in for the studio host: the view object of one repository item's property.
package org.talend.core.model.repository;

import org.talend.core.model.properties.Property;
import java.util.Date;
import org.talend.core.model.properties.ItemState;

public class RepositoryViewObject implements IRepositoryViewObject {

    private final Property property;

    public RepositoryViewObject(Property property) {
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

    /** The folder path of the item's state; "" when the item has no state. */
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
}
