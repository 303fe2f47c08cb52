// Stand-in for the studio host: the designer plug-in, through which the repository service is reached.
package org.talend.designer.core;

import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.repository.model.IProxyRepositoryFactory;
import org.talend.repository.model.IRepositoryService;

public final class DesignerPlugin {

    private static final DesignerPlugin INSTANCE = new DesignerPlugin();

    private final IRepositoryService repositoryService = new IRepositoryService() {

        @Override
        public IProxyRepositoryFactory getProxyRepositoryFactory() {
            return ProxyRepositoryFactory.getInstance();
        }
    };

    public static DesignerPlugin getDefault() {
        return INSTANCE;
    }

    public IRepositoryService getRepositoryService() {
        return repositoryService;
    }
}
