// Stand-in for the studio host: the core runtime plug-in: it holds the session context.
package org.talend.core.runtime;

import org.talend.core.context.Context;

public class CoreRuntimePlugin {

    private static final CoreRuntimePlugin INSTANCE = new CoreRuntimePlugin();

    private final Context context = new Context();

    public static CoreRuntimePlugin getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }
}
