/*
 * Builds portable, Job-relative contract file paths inside a fixed directory, always using '/' as
 * the separator.
 */
package org.talend.designer.core.apifirst;

public final class ApiContractPathUtils {

    private static final String OPENAPI_DIRECTORY = ".openapi";
    private static final char PORTABLE_SEPARATOR = '/';

    private ApiContractPathUtils() {
    }

    /**
     * Returns the portable Job-relative path of a Contract File.
     */
    public static String buildDefinitionPath(String apiContractName, String extension) {
        final String normalizedExtension = extension == null ? "" : extension.trim();
        // Null gives no extension and a missing dot is added, so ("tApi_1", "yaml") and ("tApi_1",
        // ".yaml") both give ".openapi/tApi_1.yaml".
        final String safeExtension = normalizedExtension.isEmpty() || normalizedExtension.charAt(0) == '.'
                ? normalizedExtension
                : "." + normalizedExtension;
        return OPENAPI_DIRECTORY + PORTABLE_SEPARATOR + apiContractName + safeExtension;
    }
}
