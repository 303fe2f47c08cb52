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

    private static final org.talend.core.context.Context CONTEXT = new org.talend.core.context.Context();

    /** The session's context: the host puts the repository context under "repositoryContext" at log-on. */
    public static org.talend.core.context.Context getContext() {
        return CONTEXT;
    }
}
