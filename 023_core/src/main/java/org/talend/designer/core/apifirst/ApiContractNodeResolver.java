/*
 * Resolves the OpenAPI contract behind an API Contract node and caches the parsed snapshot under a
 * key built from the node's parameters. The contract comes either from a registered repository
 * resolver or from a definition file relative to the Job root. ensureMaterializedDefinition copies
 * resolved repository bytes, and any catalog integrity metadata, into Job-owned files. It then
 * records source type, versions, digest, size and API id on the node, drops the old cache entry
 * and stores a fresh snapshot. Contracts whose source type is the Qlik Catalog value are checked
 * by CatalogContractIntegrity when materialized and when loaded, and failures raise
 * CatalogContractIntegrityException. All parameter access goes through getStringParameter and
 * setStringParameter, which trim values and treat blank as absent.
 */
package org.talend.designer.core.apifirst;

import io.swagger.v3.oas.models.OpenAPI;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Objects;

import org.talend.apifirst.core.contract.ApiContractLoader;
import org.talend.apifirst.core.contract.ApiContractSnapshotService;
import org.talend.apifirst.core.contract.CatalogContractIntegrity;
import org.talend.apifirst.core.contract.CatalogContractIntegrityException;
import org.talend.apifirst.core.contract.ContractCacheKey;
import org.talend.apifirst.core.contract.ContractFingerprint;
import org.talend.apifirst.core.contract.ContractSnapshot;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;
import org.talend.core.model.utils.JobUtil;

public final class ApiContractNodeResolver {

    /**
     * One loader shared by every caller, used for both in-memory parsing and loading from a file
     * location.
     */
    private static final ApiContractLoader CONTRACT_LOADER = new ApiContractLoader();

    /**
     * Source type that turns on catalog integrity checks and makes new definition paths end in
     * ".json" instead of ".yaml".
     */
    private static final String QLIK_CATALOG_SOURCE_TYPE = "QLIK_CATALOG";

    private ApiContractNodeResolver() {
    }

    /**
     * Returns true when the given failure or any cause in its hierarchy represents
     * a Catalog Contract Integrity failure.
     */
    public static boolean containsCatalogContractIntegrityFailure(final Throwable failure) {
        Throwable current = failure;
        while (current != null) {
            if (current instanceof CatalogContractIntegrityException) {
                return true;
            }

            final Throwable cause = current.getCause();
            // Ends the walk if a throwable returns itself as its own cause, which would otherwise
            // repeat forever.
            if (cause == current) {
                break;
            }

            current = cause;
        }

        return false;
    }

    /**
     * Returns the contract snapshot for the node. The loading is lazy and the result
     * is cached by the node's contract cache key.
     */
    public static ContractSnapshot loadSnapshot(INode apiContractNode) {
        if (apiContractNode == null) {
            return null;
        }

        // The key is computed from the node's parameters at call time; the supplier defers
        // repository resolution, integrity checks and parsing to the service.
        final ContractCacheKey key = buildCacheKey(apiContractNode);
        return ApiContractSnapshotService.getOrLoad(key, () -> loadSnapshotFromSource(apiContractNode));
    }

    /**
     * Convenience method for consumers that only need the parsed OpenAPI model.
     */
    public static OpenAPI loadOpenApi(INode apiContractNode) {
        final ContractSnapshot snapshot = loadSnapshot(apiContractNode);
        // A null node, a null snapshot and a failed parse all give null, so callers cannot tell
        // them apart.
        return snapshot != null && snapshot.isSuccess() ? snapshot.getOpenApi() : null;
    }

    /**
     * Materializes a resolved repository source into the Job-owned Contract File.
     * When no repository content is resolved, the existing file path is kept.
     */
    public static String ensureMaterializedDefinition(final INode apiContractNode) {
        // Read before the null check; getStringParameter returns null for a null node, so that
        // case returns null.
        final String currentDefinitionFile = getStringParameter(apiContractNode, ApiContractParameterNames.API_DEFINITION_FILE);
        if (apiContractNode == null || apiContractNode.getProcess() == null) {
            return currentDefinitionFile;
        }

        final ApiContractRepositoryContent repositoryContent = ApiContractRepositoryResolverRegistry.resolve(apiContractNode);
        if (repositoryContent == null || !repositoryContent.hasContent()) {
            // With no repository content, files already in the Job are still checked for catalog
            // contracts before the stored path is returned.
            verifyMaterializedCatalogIntegrity(apiContractNode);
            return currentDefinitionFile;
        }
        // Catalog content is verified before any write, so a failed check leaves Job files and
        // node parameters untouched.
        verifyRepositoryCatalogIntegrity(repositoryContent);

        // An existing path is reused so the same file is overwritten; otherwise node "tApi_1" gets
        // ".openapi/tApi_1.json" for catalog content and ".openapi/tApi_1.yaml" for any other
        // source.
        final String definitionFile = currentDefinitionFile != null ? currentDefinitionFile
                : ApiContractPathUtils.buildDefinitionPath(
                        apiContractNode.getUniqueName(), QLIK_CATALOG_SOURCE_TYPE.equals(repositoryContent.getSourceType()) ? ".json" : ".yaml");

        try {
            final byte[] content = repositoryContent.getContent();
            writeJobResourceIfChanged(apiContractNode, definitionFile, content);
            if (repositoryContent.hasCatalogIntegrityMetadata()) {
                // Sidecar path derived from the definition path, e.g. ".openapi/tApi_1.json"
                // becomes ".openapi/tApi_1.metadata.json".
                final String metadataFile = buildCatalogMetadataPath(definitionFile);
                writeJobResourceIfChanged(
                        apiContractNode,
                        metadataFile,
                        repositoryContent.getCatalogMetadata());
                setStringParameter(
                        apiContractNode,
                        ApiContractParameterNames.API_CONTRACT_METADATA_FILE,
                        metadataFile);
            } else {
                // Clears any stale sidecar path; setStringParameter stores "" for null, which
                // reads back as null.
                setStringParameter(apiContractNode, ApiContractParameterNames.API_CONTRACT_METADATA_FILE, null);
            }
            // Invalidated before the parameters below change, so the key still matches the
            // previous source, version and path; the new snapshot is stored later under the
            // updated key.
            invalidate(apiContractNode);

            // Digest and size describe exactly the bytes just written.
            final ContractFingerprint fingerprint = ContractFingerprint.sha256(content);
            setStringParameter(apiContractNode, ApiContractParameterNames.API_DEFINITION_FILE, definitionFile);
            setStringParameter(apiContractNode, ApiContractParameterNames.API_CONTRACT_SOURCE_TYPE,
                    repositoryContent.getSourceType());
            setStringParameter(apiContractNode, ApiContractParameterNames.API_CONTRACT_REPOSITORY_VERSION,
                    repositoryContent.getRepositoryVersion());
            setStringParameter(apiContractNode, ApiContractParameterNames.API_CONTRACT_DIGEST, fingerprint.getDigest());
            setStringParameter(apiContractNode, ApiContractParameterNames.API_CONTRACT_SIZE,
                    String.valueOf(fingerprint.getSize()));
            setStringParameter(apiContractNode, ApiContractParameterNames.API_ID, repositoryContent.getApiId());
            // Parsed from the in-memory bytes decoded as UTF-8, not re-read from the written file.
            final ContractSnapshot snapshot = CONTRACT_LOADER.loadFromString(new String(content, StandardCharsets.UTF_8),
                    null);
            // Taken from info.version of the parsed model; a failed parse or missing info yields
            // null, which clears both version parameters.
            final String contractVersion = snapshot != null && snapshot.isSuccess()
                    && snapshot.getOpenApi() != null
                    && snapshot.getOpenApi().getInfo() != null
                            ? snapshot.getOpenApi().getInfo().getVersion()
                            : null;
            setStringParameter(apiContractNode, ApiContractParameterNames.API_CONTRACT_VERSION, contractVersion);
            setStringParameter(apiContractNode, ApiContractParameterNames.API_CONTRACT_VERSION_LABEL, contractVersion);
            // putSnapshot rebuilds the key from the parameters just set, so a later loadSnapshot
            // with unchanged parameters can hit this entry.
            putSnapshot(apiContractNode, snapshot);

            return definitionFile;
        } catch (IOException e) {
            // Only IOException is wrapped here; the message carries the absolute target path
            // resolved from the Job root.
            final File targetFile = JobUtil.getJobRootIPath(apiContractNode.getProcess()).append(definitionFile).toFile();
            throw new RuntimeException("Unable to materialize API definition file: " + targetFile, e);
        }
    }

    /**
     * Verifies the committed published-content metadata for any API Contract
     * selected from Qlik Catalog.
     */
    public static void verifyMaterializedCatalogIntegrity(final INode apiContractNode) {
        // Contracts from any other source type are not checked at all.
        if (!isCatalogContract(apiContractNode)) {
            return;
        }

        final String definitionFile = getStringParameter(
                apiContractNode, ApiContractParameterNames.API_DEFINITION_FILE);
        final String metadataFile = getCatalogMetadataPath(apiContractNode);
        // getCatalogMetadataPath derives a path from the definition file, so metadataFile is null
        // only when definitionFile is null too.
        if (definitionFile == null || metadataFile == null) {
            throw new CatalogContractIntegrityException("Catalog API contract integrity verification failed for "
                    + apiContractNode.getUniqueName()
                    + ": required integrity resources are missing. Re-select or re-import the "
                    + "published contract from Qlik Catalog.");
        }
        // The Job root, needed to locate both files, comes from the process.
        if (apiContractNode.getProcess() == null) {
            throw new CatalogContractIntegrityException("Catalog API contract integrity verification failed for "
                    + apiContractNode.getUniqueName()
                    + ": the Job storage location is unavailable.");
        }

        try {
            // A missing or unreadable definition or sidecar raises IOException, reported below as
            // an integrity failure rather than an I/O error.
            final byte[] contractBytes = readJobResource(apiContractNode, definitionFile);
            final byte[] metadataBytes = readJobResource(apiContractNode, metadataFile);
            CatalogContractIntegrity.verify(contractBytes, metadataBytes);
        } catch (IOException e) {
            throw new CatalogContractIntegrityException("Catalog API contract integrity verification failed for "
                    + apiContractNode.getUniqueName()
                    + ": an integrity resource cannot be read. Re-select or re-import the "
                    + "published contract from Qlik Catalog.", e);
        }
    }

    public static void putSnapshot(INode apiContractNode, ContractSnapshot snapshot) {
        // A null snapshot is ignored, so it never replaces a cached entry.
        if (apiContractNode == null || snapshot == null) {
            return;
        }
        ApiContractSnapshotService.put(buildCacheKey(apiContractNode), snapshot);
    }

    public static void invalidate(INode apiContractNode) {
        if (apiContractNode == null) {
            return;
        }
        ApiContractSnapshotService.invalidate(buildCacheKey(apiContractNode));
    }

    /**
     * Requires a non-null node because getUniqueName is called; the public callers here check for
     * null first. Changing source type, repository id or version, API id, definition path or node
     * name changes the key, so the old entry must be invalidated before such a change.
     */
    public static ContractCacheKey buildCacheKey(INode apiContractNode) {
        final String repositoryId = getRepositoryId(apiContractNode);
        final String definitionPath = resolveApiDefinitionAbsolutePath(apiContractNode);
        return ContractCacheKey.builder()
                .sourceType(getStringParameter(apiContractNode, ApiContractParameterNames.API_CONTRACT_SOURCE_TYPE))
                .repositoryId(repositoryId)
                .repositoryVersion(getStringParameter(apiContractNode, ApiContractParameterNames.API_CONTRACT_REPOSITORY_VERSION))
                .apiId(getStringParameter(apiContractNode, ApiContractParameterNames.API_ID))
                .definitionPath(definitionPath)
                .componentName(apiContractNode.getUniqueName())
                .build();
    }

    /**
     * Tries three sources in order and returns the first non-blank: the
     * "PROPERTY:REPOSITORY_PROPERTY_TYPE" parameter or property, the REPOSITORY_PROPERTY_TYPE
     * child of PROPERTY, then a top-level REPOSITORY_PROPERTY_TYPE parameter or property.
     */
    public static String getRepositoryId(INode apiContractNode) {
        String repositoryId = getStringParameter(apiContractNode, ApiContractParameterNames.PROPERTY_REPOSITORY_PROPERTY_TYPE);
        if (repositoryId != null) {
            return repositoryId;
        }

        final IElementParameter property = getElementParameter(apiContractNode, ApiContractParameterNames.PROPERTY);
        if (property != null && property.getChildParameters() != null) {
            final IElementParameter child = property.getChildParameters().get(ApiContractParameterNames.REPOSITORY_PROPERTY_TYPE);
            repositoryId = getStringValue(child);
            if (repositoryId != null) {
                return repositoryId;
            }
        }
        return getStringParameter(apiContractNode, ApiContractParameterNames.REPOSITORY_PROPERTY_TYPE);
    }

    public static String getStringParameter(INode node, String parameterName) {
        if (node == null || parameterName == null) {
            return null;
        }

        // The element parameter value wins; the node property value is used only when that is
        // missing or blank.
        final IElementParameter parameter = getElementParameter(node, parameterName);
        final String value = getStringValue(parameter);
        if (value != null) {
            return value;
        }

        final Object propertyValue = node.getPropertyValue(parameterName);
        if (propertyValue instanceof String) {
            return normalize((String) propertyValue);
        }
        // Non-string values are converted with String.valueOf, e.g. Integer 8080 becomes "8080",
        // then trimmed.
        return propertyValue != null ? normalize(String.valueOf(propertyValue)) : null;
    }

    public static void setStringParameter(INode node, String parameterName, String value) {
        if (node == null || parameterName == null) {
            return;
        }
        final String normalizedValue = normalize(value);
        // Skips the write when the trimmed value already matches, so repeated materialization does
        // not touch unchanged properties.
        if (Objects.equals(getStringParameter(node, parameterName), normalizedValue)) {
            return;
        }
        // Null is stored as "", which getStringParameter reads back as null.
        node.setPropertyValue(parameterName, normalizedValue != null ? normalizedValue : "");
    }

    /**
     * Returns the Job-owned sidecar metadata path for a repository-materialized
     * API Contract. The explicitly stored path is used when set; otherwise it is
     * derived from the definition path.
     */
    public static String getCatalogMetadataPath(final INode apiContractNode) {
        final String metadataFile = getStringParameter(
                apiContractNode, ApiContractParameterNames.API_CONTRACT_METADATA_FILE);
        if (metadataFile != null) {
            return metadataFile;
        }
        final String definitionFile = getStringParameter(
                apiContractNode, ApiContractParameterNames.API_DEFINITION_FILE);
        // With neither parameter set there is no sidecar path and the result is null.
        return definitionFile == null ? null : buildCatalogMetadataPath(definitionFile);
    }

    private static ContractSnapshot loadSnapshotFromSource(INode apiContractNode) {
        final ApiContractRepositoryContent repositoryContent = ApiContractRepositoryResolverRegistry.resolve(apiContractNode);
        // Repository content takes precedence and is parsed directly; Job files are neither read
        // nor checked in that case.
        if (repositoryContent != null && repositoryContent.hasContent()) {
            verifyRepositoryCatalogIntegrity(repositoryContent);
            final String content = new String(repositoryContent.getContent(), StandardCharsets.UTF_8);
            return CONTRACT_LOADER.loadFromString(content, null);
        }

        // May throw CatalogContractIntegrityException for catalog contracts before any parsing
        // happens.
        verifyMaterializedCatalogIntegrity(apiContractNode);
        final String definitionPath = resolveApiDefinitionAbsolutePath(apiContractNode);
        if (definitionPath == null) {
            // A missing path becomes a failed snapshot rather than null.
            return ContractSnapshot.failed("API definition file is not set");
        }

        return CONTRACT_LOADER.loadFromLocation(definitionPath, null);
    }

    private static String resolveApiDefinitionAbsolutePath(INode apiContractNode) {
        final String apiDefinitionFile = getStringParameter(apiContractNode, ApiContractParameterNames.API_DEFINITION_FILE);
        if (apiDefinitionFile == null) {
            return null;
        }

        if (apiContractNode.getProcess() == null) {
            // Without a process the stored, possibly relative, path is used as is.
            return apiDefinitionFile;
        }

        try {
            return JobUtil.getJobRootBased(apiContractNode.getProcess(), apiDefinitionFile);
        } catch (RuntimeException ignored) {
            return apiDefinitionFile;
        }
    }

    private static void verifyRepositoryCatalogIntegrity(
            final ApiContractRepositoryContent repositoryContent) {
        // Content from any other source type passes without checks.
        if (!QLIK_CATALOG_SOURCE_TYPE.equals(repositoryContent.getSourceType())) {
            return;
        }
        // For catalog sources missing metadata is an error, not a reason to skip verification.
        if (!repositoryContent.hasCatalogIntegrityMetadata()) {
            throw new CatalogContractIntegrityException(
                    "Catalog API contract integrity verification failed: required integrity "
                    + "resources are missing. Re-import the published contract from Qlik Catalog.");
        }
        CatalogContractIntegrity.verify(repositoryContent.getContent(), repositoryContent.getCatalogMetadata());
    }

    private static boolean isCatalogContract(final INode apiContractNode) {
        return QLIK_CATALOG_SOURCE_TYPE.equals(
                getStringParameter(apiContractNode, ApiContractParameterNames.API_CONTRACT_SOURCE_TYPE));
    }

    public static String buildCatalogMetadataPath(final String definitionFile) {
        // Both separator kinds count, so the extension is stripped only when the last dot lies in
        // the file name; "dir.v1/contract" gives "dir.v1/contract.metadata.json" and "a\b.yaml"
        // gives "a\b.metadata.json". A null argument throws NullPointerException.
        final int slash = Math.max(
                definitionFile.lastIndexOf('/'), definitionFile.lastIndexOf('\\'));
        final int dot = definitionFile.lastIndexOf('.');
        final String base = dot > slash ? definitionFile.substring(0, dot) : definitionFile;
        return base + ".metadata.json";
    }

    private static void writeJobResourceIfChanged(
            final INode apiContractNode,
            final String relativePath,
            final byte[] content) throws IOException {
        final File file = JobUtil.getJobRootIPath(apiContractNode.getProcess())
                .append(relativePath).toFile();
        // Creates missing directories such as ".openapi" under the Job root before writing.
        Files.createDirectories(file.toPath().getParent());
        // Writes only when the file is absent or its bytes differ, comparing against a full read
        // of the existing file.
        if (!file.isFile() || !Arrays.equals(Files.readAllBytes(file.toPath()), content)) {
            Files.write(file.toPath(), content);
        }
    }

    private static byte[] readJobResource(
            final INode apiContractNode,
            final String relativePath) throws IOException {
        final File file = JobUtil.getJobRootIPath(apiContractNode.getProcess())
                .append(relativePath).toFile();
        return Files.readAllBytes(file.toPath());
    }

    /**
     * Tries the exact name first, then a "parent:child" form split at the first colon, which must
     * be neither first nor last.
     */
    private static IElementParameter getElementParameter(INode node, String name) {
        if (node == null || name == null) {
            return null;
        }

        final IElementParameter direct = node.getElementParameter(name);
        if (direct != null) {
            return direct;
        }

        final int separator = name.indexOf(':');
        if (separator > 0 && separator < name.length() - 1) {
            final IElementParameter parent = node.getElementParameter(name.substring(0, separator));
            if (parent != null && parent.getChildParameters() != null) {
                // E.g. "PROPERTY:REPOSITORY_PROPERTY_TYPE" looks up child
                // "REPOSITORY_PROPERTY_TYPE" of parameter "PROPERTY".
                return parent.getChildParameters().get(name.substring(separator + 1));
            }
        }
        return null;
    }

    private static String getStringValue(IElementParameter parameter) {
        if (parameter == null) {
            return null;
        }
        final Object value = parameter.getValue();
        if (value instanceof String) {
            return normalize((String) value);
        }
        return value != null ? normalize(String.valueOf(value)) : null;
    }

    private static String normalize(String value) {
        if (value == null) {
            return null;
        }
        final String trimmed = value.trim();
        // Whitespace-only or empty strings become null, so blank and unset are treated the same
        // everywhere.
        return trimmed.isEmpty() ? null : trimmed;
    }
}
