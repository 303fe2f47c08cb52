// Stand-in for the studio host: the Java types of Spark job columns.
package org.talend.core.model.metadata.types;

public final class SparkJavaTypesManager {

    private SparkJavaTypesManager() {
    }

    /** The type a column without one gets. */
    public static JavaType getDefaultJavaType() {
        return JavaTypesManager.STRING;
    }
}
