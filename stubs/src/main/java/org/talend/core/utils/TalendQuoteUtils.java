// Stand-in for the studio host: quote helpers.
package org.talend.core.utils;

import org.talend.core.model.utils.TalendTextUtils;

public final class TalendQuoteUtils {

    private TalendQuoteUtils() {
    }

    public static String removeQuotes(String text) {
        return TalendTextUtils.removeQuotes(text);
    }

    /** The text between double quotes, unless it already starts and ends with one. */
    public static String addQuotesIfNotExist(String text) {
        if (text == null) {
            return null;
        }
        return text.length() > 1 && text.startsWith("\"") && text.endsWith("\"") ? text : TalendTextUtils.addQuotes(text);
    }

    /** The text without its surrounding double quotes, when it has them. */
    public static String removeQuotesIfExist(String text) {
        if (text != null && text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) { //$NON-NLS-1$ //$NON-NLS-2$
            return text.substring(1, text.length() - 1);
        }
        return text;
    }
}
