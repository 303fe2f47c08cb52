// Stand-in for the studio host: the lock and deletion states of repository items.
package org.talend.commons.runtime.model.repository;

public enum ERepositoryStatus {
    DEFAULT,
    DELETED,
    LOCK_BY_USER,
    LOCK_BY_OTHER,
    READ_ONLY
}
