// Stand-in for the studio host: the markers that tie lines of generated code to the component field they come from.
package org.talend.commons.utils.generation;

public final class CodeGenerationUtils {

    public static final String KEY_SEPARATOR = ":"; //$NON-NLS-1$

    private CodeGenerationUtils() {
    }

    public static String buildProblemKey(String[] parts) {
        return String.join(KEY_SEPARATOR, parts);
    }

    public static String buildJavaStartFieldKey(String key) {
        return "/**" + key + "*/"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    public static String buildJavaEndFieldKey(String key) {
        return "/**end:" + key + "*/"; //$NON-NLS-1$ //$NON-NLS-2$
    }
}
