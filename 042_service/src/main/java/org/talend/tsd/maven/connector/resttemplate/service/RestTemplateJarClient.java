/*
 * Implements JarClient over REST by delegating to HttpClient. publish uploads the jar, and findOne
 * downloads it into the folder and opens it. Both methods wrap IOException and RestClientException
 * in a JarDownloadException whose message names the artifact and the semantic URL.
 */
package org.talend.tsd.maven.connector.resttemplate.service;

import java.io.IOException;
import java.nio.file.Path;
import java.util.jar.JarFile;

import org.springframework.web.client.RestClientException;
import org.talend.tsd.maven.connector.domain.ArtifactDetails;
import org.talend.tsd.maven.connector.repository.JarClient;
import org.talend.tsd.maven.connector.resttemplate.client.HttpClient;
import org.talend.tsd.maven.connector.resttemplate.config.RestTemplateConnectorProperties;
import org.talend.tsd.maven.connector.resttemplate.exception.JarDownloadException;

/**
 * The artifact repository reached over REST.
 */
public class RestTemplateJarClient implements JarClient {

    private final HttpClient httpClient;

    private final RestTemplateConnectorProperties properties;

    public RestTemplateJarClient(HttpClient httpClient, RestTemplateConnectorProperties properties) {
        this.httpClient = httpClient;
        this.properties = properties;
    }

    @Override
    public void publish(ArtifactDetails artifactDetails, Path jarFile, Path folder) {
        try {
            httpClient.upload(artifactDetails, jarFile);
        } catch (IOException | RestClientException e) {
            throw new JarDownloadException("Cannot publish " + artifactDetails + " to " + properties.getSemanticUrl(), e);
        }
    }

    @Override
    public JarFile findOne(ArtifactDetails artifactDetails, Path folder) {
        try {
            // The returned JarFile is open, so the caller must close it.
            return new JarFile(httpClient.download(artifactDetails, folder).toFile());
        } catch (IOException | RestClientException e) {
            throw new JarDownloadException("Cannot download " + artifactDetails + " from " + properties.getSemanticUrl(), e);
        }
    }
}
