// Stand-in for the studio host: a user of the repository.
package org.talend.core.model.properties.impl;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.talend.core.model.properties.User;

public class UserImpl extends MinimalEObjectImpl.Container implements User {

    private String login;

    @Override
    public String getLogin() {
        return login;
    }

    @Override
    public void setLogin(String value) {
        login = value;
    }
}
