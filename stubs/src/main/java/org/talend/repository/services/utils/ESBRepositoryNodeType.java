// Stand-in for the studio host: the repository object types of the ESB perspective.
package org.talend.repository.services.utils;

import org.talend.core.model.repository.ERepositoryObjectType;

public final class ESBRepositoryNodeType {

    public static final ERepositoryObjectType SERVICES = ERepositoryObjectType.SERVICES;

    private ESBRepositoryNodeType() {
    }
}
