/*
 * A folder created when the object is built and deleted, with everything under it, on close, so it
 * can be used in try-with-resources.
 */
package org.talend.tsd.utils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * A folder that is deleted with all it holds when closed.
 */
public class TemporaryFolder implements AutoCloseable {

    private final Path path;

    public TemporaryFolder(Path path) {
        this.path = path;
        try {
            // The folder and any missing parents are created here; a failure becomes an
            // UncheckedIOException.
            Files.createDirectories(path);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Path asPath() {
        return path;
    }

    public Path resolve(String name) {
        return path.resolve(name);
    }

    @Override
    public void close() {
        if (!Files.exists(path)) {
            return;
        }
        try (Stream<Path> walk = Files.walk(path)) {
            // Reverse order puts children before their parents ("t/a/f", then "t/a", then "t"), so
            // each folder is empty when it is deleted. The result of each delete is not checked.
            walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
