// Stand-in for the studio's commons library: file helpers.
package org.talend.commons.utils.io;

import java.io.File;

public final class FilesUtils {

    private FilesUtils() {
    }

    /** Deletes what the folder holds, and the folder itself when removeFolder is true. */
    public static void removeFolder(File folder, boolean removeFolder) {
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    removeFolder(child, true);
                } else {
                    child.delete();
                }
            }
        }
        if (removeFolder) {
            folder.delete();
        }
    }
}
