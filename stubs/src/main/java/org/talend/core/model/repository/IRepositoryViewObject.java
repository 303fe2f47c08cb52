// Stand-in for the studio host: an object shown in the repository view.
package org.talend.core.model.repository;

import org.talend.core.model.properties.Property;

public interface IRepositoryViewObject {

    Property getProperty();
}
