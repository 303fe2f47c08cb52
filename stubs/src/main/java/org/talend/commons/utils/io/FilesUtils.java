// Stand-in for the studio host: file and folder copy helpers.
package org.talend.commons.utils.io;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class FilesUtils {

    private FilesUtils() {
    }

    /** Copies the file, creating the target's folders and overwriting it. */
    public static void copyFile(File source, File target) throws IOException {
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Copies the folder's content into the target (files the filters accept, sub-folders when recursive). */
    public static void copyFolder(File source, File target, boolean emptyTargetBeforeCopy, FileFilter sourceFolderFilter,
            FileFilter sourceFileFilter, boolean copyFolder) throws IOException {
        if (emptyTargetBeforeCopy && target.exists()) {
            emptyFolder(target);
        }
        target.mkdirs();
        File[] children = source.listFiles();
        if (children == null) {
            throw new IOException("Not a folder: " + source);
        }
        for (File child : children) {
            File to = new File(target, child.getName());
            if (child.isDirectory()) {
                if (copyFolder && (sourceFolderFilter == null || sourceFolderFilter.accept(child))) {
                    copyFolder(child, to, false, sourceFolderFilter, sourceFileFilter, true);
                }
            } else if (sourceFileFilter == null || sourceFileFilter.accept(child)) {
                copyFile(child, to);
            }
        }
    }

    /** Deletes everything inside the folder, keeping the folder. */
    public static void emptyFolder(File folder) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                emptyFolder(child);
            }
            child.delete();
        }
    }
}
