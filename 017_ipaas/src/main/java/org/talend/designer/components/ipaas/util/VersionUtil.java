/*
 * Computes the next publish version by incrementing the last dot-separated number.
 */
package org.talend.designer.components.ipaas.util;

public class VersionUtil {

    private VersionUtil() {

    }

    /**
     * Get next version, starts with 0.1.0 if no previous version
     */
    public static String getPublishVersion(String latestVersion) {
        if (null == latestVersion) {
            return "0.1.0";
        } else {
            // 1.2.3 gives 1.2.4; a string without dots is taken whole, so 5 gives 6.
            int i = latestVersion.lastIndexOf('.') + 1;
            return latestVersion.substring(0, i) + (1 + Long.parseLong(latestVersion.substring(i)));
        }
    }
}
