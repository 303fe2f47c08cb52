// Stand-in for the studio host: the repository session: who is logged on.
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
