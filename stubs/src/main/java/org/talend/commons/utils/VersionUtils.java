// Stand-in for the studio host: the studio's version, from the setting studio.version.
package org.talend.commons.utils;

public final class VersionUtils {

    private VersionUtils() {
    }

    public static String getTalendVersion() {
        return System.getProperty("studio.version", "8.0.1");
    }
}
