// Stand-in for the studio host: where an item lies in the repository, and whether it is deleted.
package org.talend.core.model.properties;

import org.eclipse.emf.ecore.EObject;

public interface ItemState extends EObject {

    String getPath();

    void setPath(String value);
}
