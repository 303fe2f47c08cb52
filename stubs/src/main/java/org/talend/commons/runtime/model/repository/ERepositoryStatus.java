// Stand-in for the studio host: the lock and edit states of a repository item.
package org.talend.commons.runtime.model.repository;

public enum ERepositoryStatus {

    DEFAULT,
    EDITABLE,
    LOCK_BY_USER,
    LOCK_BY_OTHER,
    READ_ONLY,
    DELETED;

    /** Whether the user may change the item: not read-only, deleted or locked by another. */
    public boolean isEditable() {
        return this != READ_ONLY && this != DELETED && this != LOCK_BY_OTHER;
    }
}
