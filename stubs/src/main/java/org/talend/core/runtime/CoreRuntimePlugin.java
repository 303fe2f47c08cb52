// Stand-in for the studio host: the core runtime plug-in: it holds the session context.
package org.talend.core.runtime;

import org.talend.core.context.Context;
import org.talend.core.CorePlugin;

public class CoreRuntimePlugin {

    private static final CoreRuntimePlugin INSTANCE = new CoreRuntimePlugin();

    private final Context context = new Context();

    public static CoreRuntimePlugin getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public org.talend.repository.model.IProxyRepositoryFactory getProxyRepositoryFactory() {
        return org.talend.core.repository.model.ProxyRepositoryFactory.getInstance();
    }

    public org.talend.repository.model.IRepositoryService getRepositoryService() {
        return org.talend.designer.core.DesignerPlugin.getDefault().getRepositoryService();
    }
}
