// Stand-in for the studio's utils library: file helpers.
package org.talend.utils.io;

import java.io.File;
import java.io.IOException;

public final class FilesUtils {

    private FilesUtils() {
    }

    /** Refuses a destination that lies outside the folder (an archive entry named "../x"). */
    public static void validateDestPath(String destDir, String destPath) throws IOException {
        String dir = new File(destDir).getCanonicalPath();
        String path = new File(destPath).getCanonicalPath();
        if (!path.equals(dir) && !path.startsWith(dir + File.separator)) {
            throw new IOException("Entry is outside of the target dir: " + destPath); //$NON-NLS-1$
        }
    }

    /** Deletes the folder or file with all it holds. */
    public static void deleteFolder(File file, boolean withCurrentFolder) {
        org.talend.commons.utils.io.FilesUtils.removeFolder(file, withCurrentFolder);
    }

    public static void copyFile(File source, File target) throws java.io.IOException {
        java.nio.file.Files.copy(source.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }
}
