// Stand-in for the studio host: helpers of stored SQL queries.
package org.talend.core.model.metadata;

public final class QueryUtil {

    private QueryUtil() {
    }

    /** The query in double quotes, as a Java string literal, unless it is quoted already. */
    public static String checkAndAddQuotes(String query) {
        if (query == null) {
            return null;
        }
        String trimmed = query.trim();
        if (trimmed.length() >= 2 && trimmed.startsWith("\"") && trimmed.endsWith("\"")) { //$NON-NLS-1$ //$NON-NLS-2$
            return query;
        }
        return "\"" + query.replace("\\", "\\\\").replace("\"", "\\\"") + "\""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
    }
}
