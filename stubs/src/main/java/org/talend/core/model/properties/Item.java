// Stand-in for the studio host: a repository item (job, joblet, metadata...).
package org.talend.core.model.properties;

import org.eclipse.emf.ecore.EObject;

public interface Item extends EObject {

    Property getProperty();

    void setProperty(Property value);

    ItemState getState();

    void setState(ItemState value);
}
