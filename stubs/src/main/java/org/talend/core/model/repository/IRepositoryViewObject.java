// Stand-in for the studio host: a repository object as the repository view shows it.
package org.talend.core.model.repository;

import org.talend.core.model.properties.Property;
import java.util.Date;

import org.talend.core.model.properties.ItemState;

/**
 * Each default view value is derived from getProperty(): getPath and isDeleted allow a missing
 * item or state, and the rest read the property's own values.
 */
public interface IRepositoryViewObject {

    Property getProperty();

    default String getVersion() {
        return getProperty().getVersion();
    }

    default String getLabel() {
        return getProperty().getLabel();
    }

    /** The folder path of the item's state; "" when the item has no state. */
    default String getPath() {
        ItemState state = getProperty().getItem() == null ? null : getProperty().getItem().getState();
        return state == null ? "" : state.getPath();
    }

    default String getStatusCode() {
        return getProperty().getStatusCode();
    }

    default Date getCreationDate() {
        return getProperty().getCreationDate();
    }

    default Date getModificationDate() {
        return getProperty().getModificationDate();
    }

    default ERepositoryObjectType getRepositoryObjectType() {
        return ERepositoryObjectType.getItemType(getProperty().getItem());
    }

    default String getId() {
        return getProperty().getId();
    }

    default String getDescription() {
        return getProperty().getDescription();
    }

    default String getPurpose() {
        return getProperty().getPurpose();
    }

    default boolean isDeleted() {
        return getProperty().getItem() != null && getProperty().getItem().getState() != null
                && getProperty().getItem().getState().isDeleted();
    }



}
