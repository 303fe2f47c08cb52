// Stand-in for the data-quality statistics library: checks date, date-time and time patterns with java.time.
package org.talend.dataquality.statistics.datetime;

import java.time.format.DateTimeFormatter;

public final class DateTimePatternCheckerUtils {

    private DateTimePatternCheckerUtils() {
    }

    private static boolean valid(String pattern) {
        try {
            DateTimeFormatter.ofPattern(pattern);
            return pattern != null && !pattern.isEmpty();
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static boolean hasDate(String p) {
        return p.matches(".*[yuMdDL].*"); //$NON-NLS-1$
    }

    private static boolean hasTime(String p) {
        return p.matches(".*[HhKkms].*"); //$NON-NLS-1$
    }

    public static boolean isValidDatePattern(String pattern) {
        return valid(pattern) && hasDate(pattern) && !hasTime(pattern);
    }

    public static boolean isValidDateTimePattern(String pattern) {
        return valid(pattern) && hasDate(pattern) && hasTime(pattern);
    }

    public static boolean isValidTimePattern(String pattern) {
        return valid(pattern) && !hasDate(pattern) && hasTime(pattern);
    }
}
