// Stand-in for the studio host: the cache of values the user gave to prompted context variables of connections.
package org.talend.core.model.metadata.builder.database;

import java.util.HashMap;
import java.util.Map;

public final class JavaSqlFactory {

    private static final Map<String, String> PROMPT_CACHE = new HashMap<>();

    private JavaSqlFactory() {
    }

    private static String key(String contextName, String contextId, String paramName) {
        return contextId + "/" + contextName + "/" + paramName; //$NON-NLS-1$ //$NON-NLS-2$
    }

    public static void putReportPromptConValueToCache(String contextName, String contextId, String paramName, String value) {
        PROMPT_CACHE.put(key(contextName, contextId, paramName), value);
    }

    /** The value given for the prompted variable (e.g. "context.host"), or null. */
    public static String getReportPromptConValueFromCache(String contextName, String contextId, String paramName) {
        return PROMPT_CACHE.get(key(contextName, contextId, paramName));
    }
}
