// Stand-in for the studio host: computes the digest of the items of some repository types.
package org.talend.core.tis.handler.item;

import org.talend.core.model.repository.ERepositoryObjectType;

public abstract class RepositoryTypesDigestHandler {

    protected abstract ERepositoryObjectType[] getRepositoryTypes();

    /** Whether the handler takes items of the type. */
    public boolean valid(ERepositoryObjectType type) {
        for (ERepositoryObjectType handled : getRepositoryTypes()) {
            if (handled.equals(type)) {
                return true;
            }
        }
        return false;
    }
}
