// Stand-in for the studio host: a user of the repository.
package org.talend.core.model.properties;

import org.eclipse.emf.ecore.EObject;

public interface User extends EObject {

    String getLogin();

    void setLogin(String value);
}
