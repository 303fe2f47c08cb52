// Stand-in for the studio host: the core plug-in; its preferences are kept in memory.
package org.talend.core;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.repository.model.IRepositoryService;
import org.talend.core.context.Context;
import org.talend.core.runtime.CoreRuntimePlugin;

public class CorePlugin {

    private static final CorePlugin INSTANCE = new CorePlugin();

    private final IPreferenceStore preferenceStore = new PreferenceStore();

    {
        // the host's default memo text font, under the key its SQL dialogs read it by
        preferenceStore.setDefault("memoTextFont ", new org.eclipse.swt.graphics.FontData("Monospace", 10, 0).toString()); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public static CorePlugin getDefault() {
        return INSTANCE;
    }

    public IPreferenceStore getPreferenceStore() {
        return preferenceStore;
    }

    private static final Context CONTEXT = CoreRuntimePlugin.getInstance().getContext();

    public static Context getContext() {
        return CONTEXT;
    }

    /** The library service that a plug-in registered with the host. */
    public ILibrariesService getLibrariesService() {
        return GlobalServiceRegister.getDefault().getService(ILibrariesService.class);
    }

    /** The repository service: it hands out the repository. */
    public IRepositoryService getRepositoryService() {
        return ProxyRepositoryFactory::getInstance;
    }

    public org.talend.designer.core.IDesignerCoreService getDesignerCoreService() {
        return GlobalServiceRegister.getDefault().isServiceRegistered(org.talend.designer.core.IDesignerCoreService.class)
                ? GlobalServiceRegister.getDefault().getService(org.talend.designer.core.IDesignerCoreService.class) : null;
    }

    /** The library manager registered with the host, or null when none is. */
    public ILibraryManagerService getRepositoryBundleService() {
        return GlobalServiceRegister.getDefault().isServiceRegistered(ILibraryManagerService.class)
                ? GlobalServiceRegister.getDefault().getService(ILibraryManagerService.class) : null;
    }
}
