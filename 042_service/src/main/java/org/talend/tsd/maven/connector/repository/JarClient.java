package org.talend.tsd.maven.connector.repository;

import java.nio.file.Path;
import java.util.jar.JarFile;

import org.talend.tsd.maven.connector.domain.ArtifactDetails;

/**
 * The artifact repository: publishes a jar, and fetches one into a folder.
 */
public interface JarClient {

    /**
     * Neither method declares a checked exception, so failures surface as unchecked ones.
     */
    void publish(ArtifactDetails artifactDetails, Path jarFile, Path folder);

    JarFile findOne(ArtifactDetails artifactDetails, Path folder);
}
