// Stand-in for the studio host: a repository object as the repository view shows it.
package org.talend.core.model.repository;

import org.talend.core.model.properties.Property;

public interface IRepositoryViewObject {

    Property getProperty();

    default String getId() {
        return getProperty() == null ? null : getProperty().getId();
    }

    default String getLabel() {
        return getProperty() == null ? null : getProperty().getLabel();
    }

    default ERepositoryObjectType getRepositoryObjectType() {
        return getProperty() == null ? null : ERepositoryObjectType.getItemType(getProperty().getItem());
    }

    default boolean isDeleted() {
        return getProperty() != null && getProperty().getItem() != null && getProperty().getItem().getState() != null
                && getProperty().getItem().getState().isDeleted();
    }
}
