/*
 * Packages a content folder into a jar and publishes it through the JarClient, and fetches jars
 * back either to extract them or to move them into a caller's folder. Work folders come from the
 * RandomFolderNameProvider under the configured temporary repo folder, and those created here are
 * closed by try-with-resources once the step is done. The jarSizeMetric gauge is shared by all
 * calls and holds the byte size of the last jar measured after publishing. getAndExtract chooses,
 * from useFolderAsM2, between a fixed "m2" folder and a fresh temporary folder.
 */
package org.talend.tsd.maven.connector.service;

import io.micrometer.core.annotation.Timed;
import io.micrometer.core.instrument.MeterRegistry;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicLong;
import java.util.jar.JarFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.talend.tsd.maven.connector.config.ConnectorProperties;
import org.talend.tsd.maven.connector.domain.ArtifactDetails;
import org.talend.tsd.maven.connector.exception.JarException;
import org.talend.tsd.maven.connector.repository.JarClient;
import org.talend.tsd.utils.RandomFolderNameProvider;
import org.talend.tsd.utils.TemporaryFolder;

public abstract class ArtifactService {

    private final Logger log = LoggerFactory.getLogger(getClass());

    private final JarService jarService;

    private final ConnectorProperties properties;

    private final JarClient jarClient;

    private final RandomFolderNameProvider randomFolderNameProvider;

    private final AtomicLong jarSizeMetric;

    public ArtifactService(final JarService jarService, final ConnectorProperties properties, final JarClient jarClient,
                           final RandomFolderNameProvider randomFolderNameProvider, final MeterRegistry meterRegistry) {
        this.jarService = jarService;
        this.properties = properties;
        this.jarClient = jarClient;
        this.randomFolderNameProvider = randomFolderNameProvider;
        // Micrometer's gauge returns the AtomicLong it was given, so later set calls update the
        // registered gauge; with no registry a plain AtomicLong keeps those calls working.
        this.jarSizeMetric = meterRegistry != null ? meterRegistry.gauge("tsd_jar_size", new AtomicLong(0L)) : new AtomicLong(0L);
    }

    public void packageAndPush(final ArtifactDetails artifactDetails, final Path contentFolder) {
        log.debug("Package and publish {} - {}", artifactDetails, contentFolder);
        try (final TemporaryFolder temporaryFolder = randomFolderNameProvider.newOne(properties.getTemporaryRepoFolder())) {
            // The name uses only group id and version, so group "org.x" with version "1.0" gives
            // "org.x-1.0.jar".
            final Path jarFile = temporaryFolder.resolve(artifactDetails.getGroupId() + "-" + artifactDetails.getVersion() + ".jar");
            jarService.toJar(jarFile, contentFolder);
            // Publishing happens inside the try because the jar lives in the temporary folder,
            // which is closed when the block ends.
            publishJar(artifactDetails, jarFile, temporaryFolder);
        }
    }

    public void publishJar(final ArtifactDetails artifactDetails, final Path jarFile, final TemporaryFolder temporaryFolder) {
        jarClient.publish(artifactDetails, jarFile, temporaryFolder.asPath());
        // The size is read only after publish returns, so if publish throws, the gauge keeps its
        // previous value.
        try (final FileChannel jar = FileChannel.open(jarFile)) {
            jarSizeMetric.set(jar.size());
        } catch (final IOException e) {
            // A failed size read is only logged, so the publish itself still counts as done.
            log.error("File not found, no metrics to push.", e);
        }
    }

    public void uploadJar(final ArtifactDetails artifactDetails, final Path jarFile, final TemporaryFolder temporaryFolder) {
        publishJar(artifactDetails, jarFile, temporaryFolder);
    }

    @Timed("tsd_get_and_extract")
    public void getAndExtract(final ArtifactDetails artifactDetails, final TemporaryFolder targetFolder) {
        log.debug("Download artifact " + artifactDetails);
        // On the m2 branch, targetFolder is ignored and the content lands in the shared "m2"
        // folder.
        if (properties.useFolderAsM2) {
            useM2(artifactDetails);
        } else {
            useTemporaryFolder(artifactDetails, targetFolder);
        }
    }

    private void useTemporaryFolder(final ArtifactDetails artifactDetails, final TemporaryFolder targetFolder) {
        // Resources close in reverse order, the jar first and then its temporary folder, after
        // extraction into the caller's targetFolder.
        try (final TemporaryFolder temporaryFolder = randomFolderNameProvider.newOne(properties.getTemporaryRepoFolder()); final JarFile jar = jarClient.findOne(artifactDetails, temporaryFolder.asPath())) {
            jarService.extract(jar, targetFolder.asPath());
        } catch (IOException e) {
            log.error("Jar access error", e);
            throw new JarException("Jar access error", e);
        }
    }

    public Path downloadJar(final ArtifactDetails artifactDetails, final TemporaryFolder targetFolder) {
        // download closes the JarFile before returning its name, so the file is released before it
        // is moved.
        final String name = download(artifactDetails, targetFolder);
        final Path jarPath = targetFolder.resolve(artifactDetails.getGroupId() + "-" + artifactDetails.getVersion() + ".jar");
        final Path sourceFile = Paths.get(name);
        try {
            // Files.move with no options throws when jarPath already exists, and that IOException
            // becomes a JarException.
            final Path ret = Files.move(sourceFile, jarPath);
            log.debug("Successfully copied jar file in path" + ret);
            return jarPath;
        } catch (IOException e) {
            log.error("Copy of jar has failed", e);
            throw new JarException("Copy of jar has failed", e);
        }
    }

    private String download(final ArtifactDetails artifactDetails, final TemporaryFolder targetFolder) {
        try (final JarFile jar = jarClient.findOne(artifactDetails, targetFolder.asPath())) {
            return jar.getName();
        } catch (IOException e) {
            log.error("Downloading of jar has failed", e);
            throw new JarException("Downloading of jar has failed", e);
        }
    }

    private void useM2(final ArtifactDetails artifactDetails) {
        // The same "m2" subfolder is used on every call, both as the download location and as the
        // extraction target.
        final Path temporaryFolder = Paths.get(properties.getTemporaryRepoFolder()).resolve("m2");
        // The jar is closed once extracted, as on the other paths, and an IOException from it is
        // wrapped.
        try (final JarFile jar = jarClient.findOne(artifactDetails, temporaryFolder)) {
            jarService.extract(jar, temporaryFolder);
        } catch (IOException e) {
            log.error("Jar access error", e);
            throw new JarException("Jar access error", e);
        }
    }
}
