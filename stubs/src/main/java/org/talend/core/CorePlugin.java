// Stand-in for the studio host: the core plug-in; its preferences are kept in memory.
package org.talend.core;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;

public class CorePlugin {

    private static final CorePlugin INSTANCE = new CorePlugin();

    private final IPreferenceStore preferenceStore = new PreferenceStore();

    public static CorePlugin getDefault() {
        return INSTANCE;
    }

    public IPreferenceStore getPreferenceStore() {
        return preferenceStore;
    }

    /** The repository service: it gives the repository. */
    public org.talend.repository.model.IRepositoryService getRepositoryService() {
        return () -> org.talend.core.repository.model.ProxyRepositoryFactory.getInstance();
    }

    public org.talend.designer.core.IDesignerCoreService getDesignerCoreService() {
        return GlobalServiceRegister.getDefault().isServiceRegistered(org.talend.designer.core.IDesignerCoreService.class)
                ? GlobalServiceRegister.getDefault().getService(org.talend.designer.core.IDesignerCoreService.class) : null;
    }
}
