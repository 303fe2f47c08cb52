// Stand-in for the studio host: checks on metadata names.
package org.talend.core.model.metadata;

public final class MetadataToolHelper {

    private MetadataToolHelper() {
    }

    public static boolean isValidColumnName(String name) {
        return name != null && name.matches("^[a-zA-Z_][a-zA-Z0-9_]*$"); //$NON-NLS-1$
    }
}
