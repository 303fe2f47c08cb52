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

    /** The root folders of the repository: the empty path, and those of the system ("system"...). */
    public static boolean isSystemFolder(String path) {
        return path == null || path.isEmpty() || "system".equals(path) || path.startsWith("system/"); //$NON-NLS-1$ //$NON-NLS-2$
    }



}
