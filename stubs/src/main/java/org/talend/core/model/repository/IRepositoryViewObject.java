// Stand-in for the studio host: a repository object as the repository view shows it.
package org.talend.core.model.repository;

import org.talend.core.model.properties.Property;

public interface IRepositoryViewObject {

    Property getProperty();
}
