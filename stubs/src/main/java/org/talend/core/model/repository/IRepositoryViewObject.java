// Stand-in for the studio host: an object shown in the repository view.
package org.talend.core.model.repository;

import java.util.Date;

import org.talend.core.model.properties.Property;

public interface IRepositoryViewObject {

    Property getProperty();

    String getVersion();

    String getLabel();

    String getPath();

    String getStatusCode();

    Date getCreationDate();

    Date getModificationDate();

    ERepositoryObjectType getRepositoryObjectType();
}
