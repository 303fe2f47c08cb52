/*
 * Sends HTTP requests through the given RestTemplate to paths under a configurable base path. When
 * a token is set, it adds a bearer Authorization header. setBasePath must be called before
 * invokeAPI, because a null base path fails there.
 */
package org.talend.tsd.artifact.client;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Calls the artifact service: base path and bearer token, over the given RestTemplate.
 */
public class ApiClient {

    private final RestTemplate restTemplate;

    private String basePath;

    private String bearerToken;

    public ApiClient(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    public ApiClient setBasePath(String basePath) {
        this.basePath = basePath;
        return this;
    }

    public String getBasePath() {
        return basePath;
    }

    public void setBearerToken(String bearerToken) {
        this.bearerToken = bearerToken;
    }

    public <T> ResponseEntity<T> invokeAPI(String path, HttpMethod method, Object body, Class<T> returnType) {
        HttpHeaders headers = new HttpHeaders();
        // The Authorization header is added only when a token has been set.
        if (bearerToken != null) {
            headers.setBearerAuth(bearerToken);
        }
        // Removes one trailing slash so the base and path join cleanly. For example, "api/" plus
        // "/bundles/rules/3" gives "api/bundles/rules/3".
        String base = basePath.endsWith("/") ? basePath.substring(0, basePath.length() - 1) : basePath;
        return restTemplate.exchange(base + path, method, new HttpEntity<>(body, headers), returnType);
    }
}
