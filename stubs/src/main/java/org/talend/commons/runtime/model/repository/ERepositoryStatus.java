// Stand-in for the studio host: the lock and edit states of a repository item.
package org.talend.commons.runtime.model.repository;

public enum ERepositoryStatus {

    DEFAULT,
    EDITABLE,
    LOCK_BY_USER,
    LOCK_BY_OTHER,
    READ_ONLY,
    DELETED;
}
