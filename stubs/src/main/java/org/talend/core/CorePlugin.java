// Stand-in for the studio host: the core plug-in; its preferences are kept in memory.
package org.talend.core;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.repository.model.IRepositoryService;

public class CorePlugin {

    private static final CorePlugin INSTANCE = new CorePlugin();

    private final IPreferenceStore preferenceStore = new PreferenceStore();

    public static CorePlugin getDefault() {
        return INSTANCE;
    }

    public IPreferenceStore getPreferenceStore() {
        return preferenceStore;
    }

    /** The repository service: it hands out the repository. */
    public IRepositoryService getRepositoryService() {
        return ProxyRepositoryFactory::getInstance;
    }
}
