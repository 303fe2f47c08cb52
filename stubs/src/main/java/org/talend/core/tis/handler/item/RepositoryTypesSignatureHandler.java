// Stand-in for the studio host: signs the items of some repository types.
package org.talend.core.tis.handler.item;

import org.talend.core.model.repository.ERepositoryObjectType;

public abstract class RepositoryTypesSignatureHandler {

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
