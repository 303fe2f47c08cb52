package org.talend.tsd.utils;

import java.nio.file.Paths;
import java.util.UUID;

/**
 * Makes a new temporary folder with a random name under a parent folder.
 */
public class RandomFolderNameProvider {

    public TemporaryFolder newOne(String parent) {
        // The TemporaryFolder constructor creates the folder at once. The random UUID name keeps
        // folders under the same parent apart.
        return new TemporaryFolder(Paths.get(parent).resolve(UUID.randomUUID().toString()));
    }
}
