// Stand-in for the studio host: text helpers for quoting names in SQL.
package org.talend.core.model.utils;

import org.talend.core.database.EDatabaseTypeName;

public final class TalendTextUtils {

    private TalendTextUtils() {
    }

    /** The quote of the database's names: the left one, or the right one when left is false. */
    public static String getQuoteByDBType(String dbType, boolean left) {
        EDatabaseTypeName type = EDatabaseTypeName.getTypeFromDbType(dbType);
        if (type == EDatabaseTypeName.MYSQL) {
            return "`"; //$NON-NLS-1$
        }
        if (type == EDatabaseTypeName.MSSQL) {
            return left ? "[" : "]"; //$NON-NLS-1$ //$NON-NLS-2$
        }
        return "\""; //$NON-NLS-1$
    }

    public static String addQuotes(String text, String quote) {
        String close = "[".equals(quote) ? "]" : quote; //$NON-NLS-1$ //$NON-NLS-2$
        return quote + text + close;
    }

    public static String removeQuotes(String text, String quote) {
        String close = "[".equals(quote) ? "]" : quote; //$NON-NLS-1$ //$NON-NLS-2$
        if (text != null && quote != null && text.length() >= quote.length() + close.length() && text.startsWith(quote)
                && text.endsWith(close)) {
            return text.substring(quote.length(), text.length() - close.length());
        }
        return text;
    }

    private static final String QUOTE = "\"";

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

    /** The identifier quote of the database. */
    public static String getQuoteByDBType(org.talend.core.database.EDatabaseTypeName type) {
        return type == null ? "" : getQuoteByDBType(type.getXmlName(), true); //$NON-NLS-1$
    }

    /** Whether the text is enclosed in double quotes. */
    public static boolean isEnclosed(String text) {
        return text != null && text.length() >= 2 && text.startsWith(QUOTE) && text.endsWith(QUOTE);
    }
}
