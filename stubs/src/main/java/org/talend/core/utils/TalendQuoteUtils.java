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
}
