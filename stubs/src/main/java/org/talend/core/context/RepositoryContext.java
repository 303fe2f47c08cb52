// Stand-in for the studio host: the repository context of the logged-in session.
package org.talend.core.context;

import java.util.HashMap;
import java.util.Map;

public class RepositoryContext {

    private final Map<String, String> fields = new HashMap<>();

    public Map<String, String> getFields() {
        return fields;
    }
}
