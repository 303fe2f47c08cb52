/*
 * Connector settings for the REST repository. HttpClient reads the semantic URL and token to set
 * up the bundle API, and the temporary folder comes from the parent class.
 */
package org.talend.tsd.maven.connector.resttemplate.config;

import org.talend.tsd.maven.connector.config.ConnectorProperties;

/**
 * Connector settings for the REST repository: temporary folder, service urls and token.
 */
public class RestTemplateConnectorProperties extends ConnectorProperties {

    private final String semanticUrl;

    private final String url;

    private final String token;

    public RestTemplateConnectorProperties(String temporaryFolder, boolean useFolderAsM2, String semanticUrl, String url,
            String token) {
        super(temporaryFolder, useFolderAsM2);
        this.semanticUrl = semanticUrl;
        this.url = url;
        this.token = token;
    }

    /**
     * Same value as getTemporaryRepoFolder.
     */
    public String getTemporaryFolder() {
        return getTemporaryRepoFolder();
    }

    public String getSemanticUrl() {
        return semanticUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getToken() {
        return token;
    }
}
