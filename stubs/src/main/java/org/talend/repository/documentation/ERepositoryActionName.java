// Stand-in for the studio host: the names of the repository actions that fire property changes.
package org.talend.repository.documentation;

public enum ERepositoryActionName {
    SAVE("repository.save"), //$NON-NLS-1$
    CREATE("repository.create"), //$NON-NLS-1$
    DELETE_TO_RECYCLE_BIN("repository.deleteToRecycleBin"); //$NON-NLS-1$

    private final String name;

    ERepositoryActionName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
