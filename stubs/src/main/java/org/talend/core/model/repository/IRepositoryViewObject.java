// Stand-in for the studio host: a repository object as the repository view shows it.
package org.talend.core.model.repository;

import org.talend.core.model.properties.Property;

public interface IRepositoryViewObject {

    Property getProperty();

    default String getId() {
        return getProperty().getId();
    }

    default String getLabel() {
        return getProperty().getLabel();
    }

    default String getVersion() {
        return getProperty().getVersion();
    }

    default String getDescription() {
        return getProperty().getDescription();
    }

    default String getPurpose() {
        return getProperty().getPurpose();
    }

    default String getStatusCode() {
        return getProperty().getStatusCode();
    }

    /** The type of the object, from its item. */
    default ERepositoryObjectType getRepositoryObjectType() {
        return ERepositoryObjectType.getItemType(getProperty().getItem());
    }
}
