// Stand-in for the API-first core library: the operation id given to an operation that has none.
package org.talend.apifirst.core.utils;

import java.util.Locale;

public final class ApiOperationIdUtils {

    private ApiOperationIdUtils() {
    }

    /** The method in lower case, then each path segment ({id} as "by_id"), e.g. GET /users/{id} gives get_users_by_id. */
    public static String buildDefaultOperationId(String method, String path) {
        StringBuilder id = new StringBuilder(method == null ? "operation" : method.trim().toLowerCase(Locale.ROOT));
        for (String segment : (path == null ? "" : path.trim()).split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            boolean parameter = segment.startsWith("{") && segment.endsWith("}");
            id.append('_').append(parameter ? "by_" + segment.substring(1, segment.length() - 1) : segment);
        }
        return id.toString();
    }
}
