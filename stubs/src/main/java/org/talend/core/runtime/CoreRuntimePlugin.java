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

    public org.talend.designer.core.IDesignerCoreService getDesignerCoreService() {
        return org.talend.core.GlobalServiceRegister.getDefault().isServiceRegistered(org.talend.designer.core.IDesignerCoreService.class)
                ? org.talend.core.GlobalServiceRegister.getDefault().getService(org.talend.designer.core.IDesignerCoreService.class) : null;
    }
}
