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
}
