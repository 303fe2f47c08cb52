// Stand-in for the studio host: the designer plug-in; its repository service gives fresh item ids.
package org.talend.designer.core;

import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.repository.model.IProxyRepositoryFactory;
import org.talend.repository.model.IRepositoryService;
import java.util.UUID;

public class DesignerPlugin {

    private static final DesignerPlugin DEFAULT = new DesignerPlugin();

    private final IProxyRepositoryFactory factory = ProxyRepositoryFactory.getInstance();

    public static DesignerPlugin getDefault() {
        return DEFAULT;
    }

    public IRepositoryService getRepositoryService() {
        return () -> factory;
    }

    private static final DesignerPlugin INSTANCE = new DesignerPlugin();

    private final IRepositoryService repositoryService = new IRepositoryService() {

        @Override
        public IProxyRepositoryFactory getProxyRepositoryFactory() {
            return ProxyRepositoryFactory.getInstance();
        }
    };

    public IProxyRepositoryFactory getProxyRepositoryFactory() {
        return factory;
    }

    /**
     * Without a file name, this JFace store stays in memory and cannot save, unlike a UI plug-in's
     * own store, which persists in the workspace.
     */
    private final org.eclipse.jface.preference.IPreferenceStore preferenceStore = new org.eclipse.jface.preference.PreferenceStore();

    /** The designer's preferences, kept for the session. */
    public org.eclipse.jface.preference.IPreferenceStore getPreferenceStore() {
        return preferenceStore;
    }
}
