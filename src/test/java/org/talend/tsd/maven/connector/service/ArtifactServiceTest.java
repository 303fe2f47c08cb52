/*
 * Tests ArtifactService end to end against an in-process RuleRepositoryServer that expects the
 * token "tok". The helper builds the whole client chain from connector properties pointing at that
 * server, and all files live under the per-test temporary directory. One test packs a folder into
 * a jar, pushes it, downloads it and extracts it again, also in the m2 folder mode. The other
 * checks that an unknown version and a wrong token both end in JarException.
 */
package org.talend.tsd.maven.connector.service;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.web.client.RestTemplate;
import org.talend.tsd.artifact.client.ApiClient;
import org.talend.tsd.artifact.client.api.SemanticBundlesApi;
import org.talend.tsd.maven.connector.domain.ArtifactDetails;
import org.talend.tsd.maven.connector.exception.JarException;
import org.talend.tsd.maven.connector.resttemplate.client.HttpClient;
import org.talend.tsd.maven.connector.resttemplate.config.RestTemplateConnectorProperties;
import org.talend.tsd.maven.connector.resttemplate.service.RestTemplateJarClient;
import org.talend.tsd.server.RuleRepositoryServer;
import org.talend.tsd.utils.RandomFolderNameProvider;
import org.talend.tsd.utils.TemporaryFolder;

import io.micrometer.core.instrument.simple.SimpleMeterRegistry;

class ArtifactServiceTest {

    /**
     * JUnit creates a fresh directory for each test method, so the repo folder and extracted files
     * never carry over between tests.
     */
    @TempDir
    Path tmp;

    /**
     * The repo folder is tmp/repo, and the semantic service URL is the server's base URL plus
     * "/semanticservice". The registry may be null, as the m2 call and the failure test pass.
     */
    private ArtifactService service(RuleRepositoryServer server, String token, boolean m2, SimpleMeterRegistry registry) {
        RestTemplateConnectorProperties props = new RestTemplateConnectorProperties(tmp.resolve("repo").toString(), m2,
                server.getBaseUrl() + "/semanticservice", server.getBaseUrl(), token);
        RestTemplate rest = new RestTemplate();
        RestTemplateJarClient client = new RestTemplateJarClient(
                new HttpClient(rest, props, new SemanticBundlesApi(new ApiClient(rest))), props);
        return new ArtifactService(new JarService(), props, client, new RandomFolderNameProvider(), registry) {
        };
    }

    @Test
    void packPushDownloadAndExtract() throws Exception {
        // A folder with meta/rules.json holding "[]" is the jar content, so extraction can be
        // checked by reading the same relative path back.
        Path content = Files.createDirectories(tmp.resolve("content/meta"));
        Files.writeString(content.resolve("rules.json"), "[]");
        SimpleMeterRegistry registry = new SimpleMeterRegistry();
        try (RuleRepositoryServer server = new RuleRepositoryServer("tok")) {
            ArtifactService service = service(server, "tok", false, registry);
            ArtifactDetails details = new ArtifactDetails(null, "rules", 7L);
            service.packageAndPush(details, tmp.resolve("content"));
            assertNotNull(server.getBundle("rules", 7L));
            // Pushing records the jar's size in the tsd_jar_size gauge of the given registry.
            assertTrue(registry.get("tsd_jar_size").gauge().value() > 0);

            try (TemporaryFolder target = new RandomFolderNameProvider().newOne(tmp.toString())) {
                service.getAndExtract(details, target);
                // Paths inside the jar are relative to the packed folder, so
                // content/meta/rules.json comes back as target/meta/rules.json.
                assertEquals("[]", Files.readString(target.resolve("meta/rules.json")));
                Path jar = service.downloadJar(details, target);
                // The downloaded file is named from the artifact name and version: "rules" and 7
                // give rules-7.jar.
                assertEquals("rules-7.jar", jar.getFileName().toString());
                assertTrue(Files.size(jar) > 0);
            }
            // with useFolderAsM2 the jar is extracted into <repo>/m2
            service(server, "tok", true, null).getAndExtract(details, null);
            // With a null target and the m2 flag on, the jar's content ends up under tmp/repo/m2.
            assertTrue(Files.exists(tmp.resolve("repo/m2/meta/rules.json")));
        }
    }

    @Test
    void missingArtifactAndWrongTokenFail() throws Exception {
        try (RuleRepositoryServer server = new RuleRepositoryServer("tok");
                TemporaryFolder target = new RandomFolderNameProvider().newOne(tmp.toString())) {
            // Version 1 of "rules" was never pushed to this server, so the download fails.
            assertThrows(JarException.class, () -> service(server, "tok", false, null)
                    .downloadJar(new ArtifactDetails(null, "rules", 1L), target));
            Files.createDirectories(tmp.resolve("c"));
            Files.writeString(tmp.resolve("c/a.txt"), "a");
            // The service sends "bad" while the server expects "tok", so the push is refused.
            assertThrows(JarException.class,
                    () -> service(server, "bad", false, null).packageAndPush(new ArtifactDetails(null, "rules", 2L), tmp.resolve("c")));
            // The refused push leaves no bundle stored for version 2.
            assertNull(server.getBundle("rules", 2L));
        }
    }
}
