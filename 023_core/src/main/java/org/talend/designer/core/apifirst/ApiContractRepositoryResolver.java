package org.talend.designer.core.apifirst;

import org.talend.core.model.process.INode;

/**
 * Implementations return null or empty content to let the next registered resolver try.
 */
public interface ApiContractRepositoryResolver {

    /**
     * Resolves the OpenAPI definition behind the repository reference stored on the
     * node. Returns null when the node is not handled by this resolver.
     */
    ApiContractRepositoryContent resolve(INode apiContractNode);
}
