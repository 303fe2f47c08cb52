// Stand-in for the studio host: compares item versions ("0.1" < "0.10" < "1.0"); the studio's version, from the setting studio.version.
package org.talend.commons.utils;

public final class VersionUtils {

    private VersionUtils() {
    }

    public static String getTalendVersion() {
        return System.getProperty("studio.version", "8.0.1");
    }

    public static int compareTo(String v1, String v2) {
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }

    /** The version as the studio shows it. */
    public static String getDisplayVersion() {
        return "Talend Studio " + getTalendVersion(); //$NON-NLS-1$
    }

    /** The studio's version, as the setting studio.version gives it (0.0.0 when unset). */
    public static String getInternalVersion() {
        return System.getProperty("studio.version", "0.0.0"); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
