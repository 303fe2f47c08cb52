// Stand-in for the studio host: the core runtime plug-in: it holds the session context.
package org.talend.core.runtime;

import org.talend.core.GlobalServiceRegister;
import org.talend.core.context.RepositoryContext;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.core.model.properties.User;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.designer.core.IDesignerCoreService;
import org.talend.repository.model.IProxyRepositoryFactory;

import org.talend.core.context.Context;
import org.talend.core.CorePlugin;

public class CoreRuntimePlugin {

    private static final CoreRuntimePlugin INSTANCE = new CoreRuntimePlugin();

    private final Context context = new Context();

    { // the user logged on to the studio
        RepositoryContext repositoryContext = new RepositoryContext();
        User user = PropertiesFactory.eINSTANCE.createUser();
        user.setLogin(System.getProperty("user.name", "user")); //$NON-NLS-1$ //$NON-NLS-2$
        repositoryContext.setUser(user);
        context.putProperty("repositoryContext", repositoryContext); //$NON-NLS-1$
    }

    public static CoreRuntimePlugin getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public IProxyRepositoryFactory getProxyRepositoryFactory() {
        return ProxyRepositoryFactory.getInstance();
    }

    public IDesignerCoreService getDesignerCoreService() {
        return GlobalServiceRegister.getDefault().isServiceRegistered(IDesignerCoreService.class)
                ? GlobalServiceRegister.getDefault().getService(IDesignerCoreService.class) : null;
    }

    public org.talend.core.ICoreService getCoreService() {
        return GlobalServiceRegister.getDefault().isServiceRegistered(org.talend.core.ICoreService.class)
                ? GlobalServiceRegister.getDefault().getService(org.talend.core.ICoreService.class) : null;
    }

    public org.talend.core.IRepositoryContextService getRepositoryContextService() {
        return GlobalServiceRegister.getDefault().isServiceRegistered(org.talend.core.IRepositoryContextService.class)
                ? GlobalServiceRegister.getDefault().getService(org.talend.core.IRepositoryContextService.class) : null;
    }

    public org.talend.repository.model.IRepositoryService getRepositoryService() {
        return org.talend.designer.core.DesignerPlugin.getDefault().getRepositoryService();
    }

}
