// Stand-in for the studio host: who is logged on to which repository.
package org.talend.core.context;

import org.talend.core.model.properties.User;
import java.util.HashMap;
import java.util.Map;

public class RepositoryContext {

    private User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    private org.talend.core.model.general.Project project;

    /** The project logged on to. */
    public org.talend.core.model.general.Project getProject() {
        return project;
    }

    public void setProject(org.talend.core.model.general.Project project) {
        this.project = project;
    }

    private final Map<String, String> fields = new HashMap<>();

    public Map<String, String> getFields() {
        return fields;
    }
}
