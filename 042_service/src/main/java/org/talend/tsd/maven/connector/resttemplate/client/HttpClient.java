/*
 * Moves artifact jars to and from the semantic bundle service. The constructor points the bundle
 * API's shared ApiClient at the semantic URL and token from the properties. Each artifact's group
 * id then serves as the bundle type and its version as the bundle version.
 */
package org.talend.tsd.maven.connector.resttemplate.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.springframework.web.client.RestTemplate;
import org.talend.tsd.artifact.client.api.SemanticBundlesApi;
import org.talend.tsd.maven.connector.domain.ArtifactDetails;
import org.talend.tsd.maven.connector.resttemplate.config.RestTemplateConnectorProperties;

/**
 * Moves artifact jars to and from the semantic service named in the properties.
 */
public class HttpClient {

    private final RestTemplate restTemplate;

    private final SemanticBundlesApi bundlesApi;

    public HttpClient(RestTemplate restTemplate, RestTemplateConnectorProperties properties, SemanticBundlesApi bundlesApi) {
        this.restTemplate = restTemplate;
        this.bundlesApi = bundlesApi;
        // This changes the ApiClient held by bundlesApi, so every other user of that client gets
        // this base path and token too.
        bundlesApi.getApiClient().setBasePath(properties.getSemanticUrl());
        bundlesApi.getApiClient().setBearerToken(properties.getToken());
    }

    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    public Path download(ArtifactDetails details, Path folder) throws IOException {
        byte[] content = bundlesApi.getBundle(details.getGroupId(), details.getVersion());
        // A null body is turned into an IOException naming the artifact.
        if (content == null) {
            throw new IOException("Empty artifact " + details);
        }
        Files.createDirectories(folder);
        // For group "rules" and version 3 the file is "rules-3.jar" inside folder. Files.write
        // replaces any existing file with that name.
        return Files.write(folder.resolve(details.getGroupId() + "-" + details.getVersion() + ".jar"), content);
    }

    public void upload(ArtifactDetails details, Path jarFile) throws IOException {
        // Reads the whole jar into memory before sending it.
        bundlesApi.putBundle(details.getGroupId(), details.getVersion(), Files.readAllBytes(jarFile));
    }
}
