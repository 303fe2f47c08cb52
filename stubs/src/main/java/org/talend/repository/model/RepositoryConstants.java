// Stand-in for the studio host: the name patterns of repository items.
package org.talend.repository.model;

import org.talend.core.model.repository.ERepositoryObjectType;

public final class RepositoryConstants {

    private RepositoryConstants() {
    }

    /** Item names start with a letter and go on with letters, digits and underscores. */
    public static String getPattern(ERepositoryObjectType type) {
        return "^[a-zA-Z][a-zA-Z0-9_]*$";
    }

    /** The folders the studio makes itself (for generated code and documentation), which hold no user items. */
    public static boolean isSystemFolder(String path) {
        return "generated".equals(path) || "documentation".equals(path) || "system".equals(path); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
}
