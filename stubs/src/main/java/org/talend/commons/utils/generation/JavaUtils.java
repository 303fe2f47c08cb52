// Stand-in for the studio host: Java settings of the generated code.
package org.talend.commons.utils.generation;

public final class JavaUtils {

    private JavaUtils() {
    }

    /** The Java version the code is compiled for: the running one. */
    public static String getComplianceLevel() {
        return String.valueOf(Runtime.version().feature());
    }
}
