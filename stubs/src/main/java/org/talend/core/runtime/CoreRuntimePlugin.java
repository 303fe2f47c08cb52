// Stand-in for the studio host: the core runtime plug-in: the repository and the designer service.
package org.talend.core.runtime;

import org.talend.core.GlobalServiceRegister;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.designer.core.IDesignerCoreService;
import org.talend.repository.model.IProxyRepositoryFactory;

public class CoreRuntimePlugin {

    private static final CoreRuntimePlugin INSTANCE = new CoreRuntimePlugin();

    public static CoreRuntimePlugin getInstance() {
        return INSTANCE;
    }

    public IProxyRepositoryFactory getProxyRepositoryFactory() {
        return ProxyRepositoryFactory.getInstance();
    }

    public IDesignerCoreService getDesignerCoreService() {
        return GlobalServiceRegister.getDefault().isServiceRegistered(IDesignerCoreService.class)
                ? GlobalServiceRegister.getDefault().getService(IDesignerCoreService.class) : null;
    }
}
