// Stand-in for the studio host: who is logged on to which repository.
package org.talend.core.context;

import org.talend.core.model.properties.User;

public class RepositoryContext {

    private User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
