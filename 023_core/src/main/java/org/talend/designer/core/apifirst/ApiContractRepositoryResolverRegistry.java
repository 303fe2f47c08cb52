/*
 * Keeps repository resolvers in registration order and asks each in turn for a node's contract,
 * returning the first result with non-empty content. Integrity failures stop the search, while
 * other runtime failures just move on to the next resolver.
 */
package org.talend.designer.core.apifirst;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.talend.apifirst.core.contract.CatalogContractIntegrityException;
import org.talend.core.model.process.INode;

public final class ApiContractRepositoryResolverRegistry {

    /**
     * Iteration in resolve works on a snapshot of the list, so resolvers may be registered or
     * removed at the same time.
     */
    private static final List<ApiContractRepositoryResolver> RESOLVERS = new CopyOnWriteArrayList<>();

    private ApiContractRepositoryResolverRegistry() {
    }

    public static void register(ApiContractRepositoryResolver resolver) {
        // Null and resolvers already present by equals are ignored.
        if (resolver != null && !RESOLVERS.contains(resolver)) {
            RESOLVERS.add(resolver);
        }
    }

    public static void unregister(ApiContractRepositoryResolver resolver) {
        RESOLVERS.remove(resolver);
    }

    public static ApiContractRepositoryContent resolve(INode apiContractNode) {
        for (ApiContractRepositoryResolver resolver : RESOLVERS) {
            try {
                final ApiContractRepositoryContent content = resolver.resolve(apiContractNode);
                // A result without content is treated like null and the next resolver is tried.
                if (content != null && content.hasContent()) {
                    return content;
                }
            } catch (CatalogContractIntegrityException e) {
                // Integrity failures are propagated instead of falling through
                // to the next resolver.
                throw e;
            } catch (RuntimeException ignored) {
                // Other resolver failures are ignored and the next resolver is tried.
            }
        }
        // Null when no resolver supplies content, which callers treat as "use the Job's own file".
        return null;
    }
}
