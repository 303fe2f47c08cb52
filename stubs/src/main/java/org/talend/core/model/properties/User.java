// Stand-in for the studio host: a user of the repository.
package org.talend.core.model.properties;

public class User {

    private String login;

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }
}
