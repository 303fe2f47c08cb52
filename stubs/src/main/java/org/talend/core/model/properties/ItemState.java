// Stand-in for the studio host: the state of a repository item: the folder path it is stored under.
package org.talend.core.model.properties;

import org.eclipse.emf.ecore.EObject;

public interface ItemState extends EObject {

    String getPath();

    void setPath(String value);

    boolean isLocked();

    void setLocked(boolean value);
    boolean isDeleted();

    void setDeleted(boolean value);
}
