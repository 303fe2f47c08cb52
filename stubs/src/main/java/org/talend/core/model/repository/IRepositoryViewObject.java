// Stand-in for the studio host: a repository object as the repository view shows it.
package org.talend.core.model.repository;

import org.talend.core.model.properties.Property;
import java.util.Date;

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
