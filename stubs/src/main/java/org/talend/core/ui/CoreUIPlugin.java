// Stand-in for the studio host: the core UI plug-in.
package org.talend.core.ui;

import org.talend.core.GlobalServiceRegister;
import org.talend.core.ui.services.IDesignerCoreUIService;

public class CoreUIPlugin {

    /**
     * Made when the class loads, not when the platform starts a plug-in.
     */
    private static final CoreUIPlugin INSTANCE = new CoreUIPlugin();

    public static CoreUIPlugin getDefault() {
        return INSTANCE;
    }

    public IDesignerCoreUIService getDesignerCoreUIService() {
        return GlobalServiceRegister.getDefault().isServiceRegistered(IDesignerCoreUIService.class)
                ? GlobalServiceRegister.getDefault().getService(IDesignerCoreUIService.class) : null;
    }
}
