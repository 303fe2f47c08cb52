/*
 * Names of the node parameters and properties that ApiContractNodeResolver reads and writes
 * through getStringParameter and setStringParameter.
 */
package org.talend.designer.core.apifirst;

public final class ApiContractParameterNames {

    // Talend / API First parameter names.
    public static final String PROPERTY = "PROPERTY";
    public static final String REPOSITORY_PROPERTY_TYPE = "REPOSITORY_PROPERTY_TYPE";
    /**
     * When no parameter has this exact name, the resolver splits it at the colon into parent
     * PROPERTY and child REPOSITORY_PROPERTY_TYPE.
     */
    public static final String PROPERTY_REPOSITORY_PROPERTY_TYPE = "PROPERTY:REPOSITORY_PROPERTY_TYPE";
    public static final String API_ID = "API_ID";
    /**
     * Holds a Job-relative path that the resolver turns into an absolute one against the Job root
     * when loading.
     */
    public static final String API_DEFINITION_FILE = "API_DEFINITION_FILE";

    // API Contract source metadata.
    public static final String API_CONTRACT_SOURCE_TYPE = "API_CONTRACT_SOURCE_TYPE";
    public static final String API_CONTRACT_REPOSITORY_VERSION = "API_CONTRACT_REPOSITORY_VERSION";
    public static final String API_CONTRACT_VERSION = "API_CONTRACT_VERSION";
    /**
     * Set to the same value as API_CONTRACT_VERSION when a contract is materialized.
     */
    public static final String API_CONTRACT_VERSION_LABEL = "API_CONTRACT_VERSION_LABEL";
    /**
     * Holds the SHA-256 digest of the materialized contract bytes, and the size entry below holds
     * their byte count as a decimal string.
     */
    public static final String API_CONTRACT_DIGEST = "API_CONTRACT_DIGEST";
    public static final String API_CONTRACT_SIZE = "API_CONTRACT_SIZE";
    /**
     * Holds the sidecar path; when blank, the resolver derives it from the definition file path.
     */
    public static final String API_CONTRACT_METADATA_FILE =
            "API_CONTRACT_METADATA_FILE";

    // Security metadata.
    public static final String SECURITY_SCHEME_BINDINGS_JSON = "SECURITY_SCHEME_BINDINGS_JSON";
    public static final String SECURITY_PROFILES_JSON = "SECURITY_PROFILES_JSON";

    // Runtime configuration.
    public static final String REST_ENDPOINT = "REST_ENDPOINT";
    public static final String SERVER_PORT = "SERVER_PORT";
    public static final String SERVER_SERVLET_CONTEXT_PATH = "SERVER_SERVLET_CONTEXT_PATH";
    public static final String API_BASE_PATH = "API_BASE_PATH";

    // API Contract default configuration parameters.
    public static final String API_CONTRACT_SERVER_PORT = "API_CONTRACT_SERVER_PORT";
    public static final String API_CONTRACT_SERVLET_CONTEXT_PATH = "API_CONTRACT_SERVLET_CONTEXT_PATH";
    public static final String API_CONTRACT_API_BASE_PATH = "API_CONTRACT_API_BASE_PATH";

    private ApiContractParameterNames() {
    }
}
