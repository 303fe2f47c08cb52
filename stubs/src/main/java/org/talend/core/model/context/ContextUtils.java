// Stand-in for the studio host: helpers for contexts.
package org.talend.core.model.context;

import java.util.Locale;

public final class ContextUtils {

    private ContextUtils() {
    }

    /** Whether a variable of that name holds a secret (a password, secret, token or key of an account). */
    public static boolean isSecureSensitiveParam(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        return lower.contains("password") || lower.contains("secret") || lower.contains("token") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                || lower.endsWith("_key"); //$NON-NLS-1$
    }
}
