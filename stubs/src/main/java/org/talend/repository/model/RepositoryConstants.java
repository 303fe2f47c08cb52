// Stand-in for the studio host: the repository's names and paths.
package org.talend.repository.model;

public final class RepositoryConstants {

    private RepositoryConstants() {
    }

    /** The root folders of the repository: the empty path, and those of the system ("system"...). */
    public static boolean isSystemFolder(String path) {
        return path == null || path.isEmpty() || "system".equals(path) || path.startsWith("system/"); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
