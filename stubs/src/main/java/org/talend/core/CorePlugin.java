// Stand-in for the studio host: the core plug-in; its preferences are kept in memory.
package org.talend.core;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.talend.core.context.Context;
import org.talend.core.context.RepositoryContext;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.core.model.properties.User;
import org.talend.core.runtime.CoreRuntimePlugin;

public class CorePlugin {

    private static final CorePlugin INSTANCE = new CorePlugin();

    private final IPreferenceStore preferenceStore = new PreferenceStore();

    public static CorePlugin getDefault() {
        return INSTANCE;
    }

    public IPreferenceStore getPreferenceStore() {
        return preferenceStore;
    }

    private static final Context CONTEXT = CoreRuntimePlugin.getInstance().getContext();

    static {
        RepositoryContext repositoryContext = new RepositoryContext();
        User user = PropertiesFactory.eINSTANCE.createUser();
        user.setLogin(System.getProperty("user.name", "user")); //$NON-NLS-1$ //$NON-NLS-2$
        repositoryContext.setUser(user);
        CONTEXT.putProperty("repositoryContext", repositoryContext);
    }

    public static Context getContext() {
        return CONTEXT;
    }

    private final java.util.List<org.eclipse.jface.viewers.ISelectionChangedListener> treeViewListeners = new java.util.ArrayList<>();

    private final org.talend.repository.model.IRepositoryService repositoryService = new org.talend.repository.model.IRepositoryService() {

        @Override
        public org.talend.repository.model.IProxyRepositoryFactory getProxyRepositoryFactory() {
            return org.talend.core.repository.model.ProxyRepositoryFactory.getInstance();
        }

        @Override
        public void addRepositoryTreeViewListener(org.eclipse.jface.viewers.ISelectionChangedListener listener) {
            treeViewListeners.add(listener);
        }

        @Override
        public void removeRepositoryTreeViewListener(org.eclipse.jface.viewers.ISelectionChangedListener listener) {
            treeViewListeners.remove(listener);
        }
    };

    /** The repository service; it keeps the listeners of the repository tree's selection. */
    public org.talend.repository.model.IRepositoryService getRepositoryService() {
        return repositoryService;
    }

    public java.util.List<org.eclipse.jface.viewers.ISelectionChangedListener> getRepositoryTreeViewListeners() {
        return treeViewListeners;
    }
}
