// Stand-in for the studio host: the session context: named properties.
package org.talend.core.context;

import java.util.HashMap;
import java.util.Map;

public class Context {

    private final Map<String, Object> properties = new HashMap<>();

    public Object getProperty(String key) {
        return properties.get(key);
    }

    public void putProperty(String key, Object value) {
        properties.put(key, value);
    }
}
