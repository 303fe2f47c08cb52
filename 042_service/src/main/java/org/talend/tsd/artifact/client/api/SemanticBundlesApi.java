/*
 * Reads and writes bundles on the service at "/bundles/{type}/{version}" through the shared
 * ApiClient.
 */
package org.talend.tsd.artifact.client.api;

import org.springframework.http.HttpMethod;
import org.talend.tsd.artifact.client.ApiClient;

/**
 * The bundles (artifact jars) of the semantic service, by type and version.
 */
public class SemanticBundlesApi {

    private final ApiClient apiClient;

    public SemanticBundlesApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    public byte[] getBundle(String type, Long version) {
        // For type "rules" and version 3 the path is "/bundles/rules/3". The result is the
        // response body, which can be null.
        return apiClient.invokeAPI("/bundles/" + type + "/" + version, HttpMethod.GET, null, byte[].class).getBody();
    }

    public void putBundle(String type, Long version, byte[] content) {
        apiClient.invokeAPI("/bundles/" + type + "/" + version, HttpMethod.PUT, content, Void.class);
    }
}
