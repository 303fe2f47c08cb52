/*
 * Builds the next publish version by adding one to the part after the last dot, for example 1.2.9
 * becomes 1.2.10, starting at 0.1.0.
 */
package org.talend.designer.publish.cloud.util;

public class VersionUtil {

    private VersionUtil() {

    }

    public static String getPublishVersion(String latestVersion) {
        if (latestVersion == null) {
            return "0.1.0"; //$NON-NLS-1$
        }
        int index = latestVersion.lastIndexOf('.') + 1;
        return latestVersion.substring(0, index) + (Long.parseLong(latestVersion.substring(index)) + 1);
    }

}
