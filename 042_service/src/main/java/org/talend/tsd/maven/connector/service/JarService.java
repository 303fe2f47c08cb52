/*
 * Packs the regular files of a folder into a jar, and extracts a jar's entries into a target
 * folder. Both methods turn IOException into the unchecked JarException.
 */
package org.talend.tsd.maven.connector.service;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.talend.tsd.maven.connector.exception.JarException;

/**
 * Packs a folder into a jar and extracts a jar into a folder.
 */
public class JarService {

    public void toJar(final Path jarFile, final Path contentFolder) {
        try (Stream<Path> walk = Files.walk(contentFolder)) {
            // Only regular files are packed, so empty folders leave no entry. Sorting keeps the
            // entry order the same from run to run.
            List<Path> files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
            // The parent of the absolute jar path is created first so newOutputStream can write
            // the file.
            Files.createDirectories(jarFile.toAbsolutePath().getParent());
            try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jarFile))) {
                for (Path file : files) {
                    // Entry names are relative to the content folder, with backslashes turned into
                    // slashes. For example, "a\b.txt" becomes "a/b.txt".
                    out.putNextEntry(new JarEntry(contentFolder.relativize(file).toString().replace('\\', '/')));
                    Files.copy(file, out);
                    out.closeEntry();
                }
            }
        } catch (IOException e) {
            throw new JarException("Cannot pack " + contentFolder + " into " + jarFile, e);
        }
    }

    public void extract(final JarFile jar, final Path target) {
        try {
            Path root = target.toAbsolutePath().normalize();
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                // Normalizing resolves ".." segments. An entry such as "../x" then falls outside
                // root and ends the extraction; entries written before it stay on disk.
                Path dest = root.resolve(entry.getName()).normalize();
                if (!dest.startsWith(root)) {
                    throw new IOException("Entry outside the target folder: " + entry.getName());
                }
                // Directory entries only create folders; there is nothing to copy.
                if (entry.isDirectory()) {
                    Files.createDirectories(dest);
                    continue;
                }
                // Creates the file's parent folders even when the jar has no directory entries for
                // them.
                Files.createDirectories(dest.getParent());
                try (InputStream in = jar.getInputStream(entry); OutputStream out = Files.newOutputStream(dest)) {
                    in.transferTo(out);
                }
            }
        } catch (IOException e) {
            throw new JarException("Cannot extract " + jar.getName() + " into " + target, e);
        }
    }
}
