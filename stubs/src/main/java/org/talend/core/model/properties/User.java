// Stand-in for the studio host: a user of the studio.
package org.talend.core.model.properties;

public class User {

    private final String login;

    public User(String login) {
        this.login = login;
    }

    public String getLogin() {
        return login;
    }
}
