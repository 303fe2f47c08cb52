// Stand-in for the studio host: regular expression helpers.
package org.talend.core.runtime.util;

import java.util.regex.Pattern;

public final class RegexHelper {

    private RegexHelper() {
    }

    /** The text as a regular expression that matches it literally. */
    public static String quotemeta(String text) {
        return Pattern.quote(text);
    }

    /** Whether the text is a Java identifier. */
    public static boolean isIdentifier(String text) {
        return text != null && text.matches("[A-Za-z_$][A-Za-z0-9_$]*"); //$NON-NLS-1$
    }
}
