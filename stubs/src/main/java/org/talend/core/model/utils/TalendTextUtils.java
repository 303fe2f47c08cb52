// Stand-in for the studio host: text helpers for the quoted values of parameters.
package org.talend.core.model.utils;

public final class TalendTextUtils {

    private static final String QUOTE = "\"";

    private TalendTextUtils() {
    }

    public static String addQuotes(String text) {
        return QUOTE + text + QUOTE;
    }

    /** The text without one pair of surrounding double quotes, if it has them. */
    public static String removeQuotes(String text) {
        if (text != null && text.length() >= 2 && text.startsWith(QUOTE) && text.endsWith(QUOTE)) {
            return text.substring(1, text.length() - 1);
        }
        return text;
    }
}
