// Stand-in for the studio host: the repository plug-in; it hands out the designer's registered service.
package org.talend.repository;

import org.talend.core.GlobalServiceRegister;
import org.talend.core.IService;

public class RepositoryPlugin {

    private static final RepositoryPlugin DEFAULT = new RepositoryPlugin();

    public static RepositoryPlugin getDefault() {
        return DEFAULT;
    }

    /** The registered service whose class is named IDesignerCoreService, or null. */
    public IService getDesignerCoreService() {
        for (IService service : GlobalServiceRegister.getDefault().getServices()) {
            for (Class<?> type : service.getClass().getInterfaces()) {
                if ("IDesignerCoreService".equals(type.getSimpleName())) { //$NON-NLS-1$
                    return service;
                }
            }
        }
        return null;
    }
}
