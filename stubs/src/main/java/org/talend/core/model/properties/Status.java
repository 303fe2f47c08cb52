// Stand-in for the studio host: a status code of the repository.
package org.talend.core.model.properties;

import org.eclipse.emf.ecore.EObject;

public interface Status extends EObject {

    String getCode();

    void setCode(String value);
}
