/*
 * Holds a contract resolved from a repository: identifiers are trimmed with blank as null, and the
 * byte arrays are copied on entry and on every read, so callers cannot alter the held bytes. Two
 * constructors exist, one without catalog metadata. The has methods report content or metadata as
 * present only when non-empty, which is the test the registry and resolver rely on.
 */
package org.talend.designer.core.apifirst;

import java.util.Arrays;

public final class ApiContractRepositoryContent {

    // Value holding the API Contract resolved from a Talend repository object.
    private final String repositoryId;
    private final String repositoryVersion;
    private final String sourceType;
    private final String apiId;
    private final byte[] content;
    private final byte[] catalogMetadata;

    public ApiContractRepositoryContent(String repositoryId, String repositoryVersion, String sourceType, String apiId,
                                        byte[] content) {
        // Delegates with no catalog metadata, so hasCatalogIntegrityMetadata is false for content
        // built this way.
        this(repositoryId, repositoryVersion, sourceType, apiId, content, null);
    }

    public ApiContractRepositoryContent(
            String repositoryId,
            String repositoryVersion,
            String sourceType,
            String apiId,
            byte[] content,
            byte[] catalogMetadata) {
        this.repositoryId = normalize(repositoryId);
        this.repositoryVersion = normalize(repositoryVersion);
        this.sourceType = normalize(sourceType);
        this.apiId = normalize(apiId);
        this.content = content != null ? Arrays.copyOf(content, content.length) : null;
        this.catalogMetadata = catalogMetadata != null
                ? Arrays.copyOf(catalogMetadata, catalogMetadata.length) : null;
    }

    public String getRepositoryId() {
        return repositoryId;
    }

    public String getRepositoryVersion() {
        return repositoryVersion;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getApiId() {
        return apiId;
    }

    public byte[] getContent() {
        // Each call returns a new copy, so repeated calls copy the whole contract each time.
        return content != null ? Arrays.copyOf(content, content.length) : null;
    }

    public boolean hasContent() {
        // An empty array counts as no content, and the registry then tries the next resolver.
        return content != null && content.length > 0;
    }

    public byte[] getCatalogMetadata() {
        return catalogMetadata != null
                ? Arrays.copyOf(catalogMetadata, catalogMetadata.length) : null;
    }

    public boolean hasCatalogIntegrityMetadata() {
        // Empty metadata counts as absent, which fails verification for catalog-sourced content.
        return catalogMetadata != null && catalogMetadata.length > 0;
    }

    private static String normalize(String value) {
        if (value == null) {
            return null;
        }
        final String trimmed = value.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }
}
