// Stand-in for the studio host: file helpers.
package org.talend.utils.io;

import java.io.File;

public final class FilesUtils {

    private FilesUtils() {
    }

    /** Deletes the folder or file with all it holds. */
    public static void deleteFolder(File file, boolean withCurrentFolder) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolder(child, true);
            }
        }
        if (withCurrentFolder) {
            file.delete();
        }
    }

    public static void copyFile(File source, File target) throws java.io.IOException {
        java.nio.file.Files.copy(source.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }
}
