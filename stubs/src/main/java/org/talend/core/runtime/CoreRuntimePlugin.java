// Stand-in for the studio host: the core runtime plug-in; its context is the core plug-in's.
package org.talend.core.runtime;

import org.talend.core.CorePlugin;
import org.talend.core.context.Context;

public final class CoreRuntimePlugin {

    private static final CoreRuntimePlugin INSTANCE = new CoreRuntimePlugin();

    public static CoreRuntimePlugin getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return CorePlugin.getContext();
    }
}
