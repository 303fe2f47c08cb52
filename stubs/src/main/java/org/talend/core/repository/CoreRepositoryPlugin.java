// Stand-in for the studio host: the core repository plug-in; its bundle is the host's.
package org.talend.core.repository;

import org.osgi.framework.Bundle;

import studio.host.Studio;

public class CoreRepositoryPlugin {

    private static final CoreRepositoryPlugin INSTANCE = new CoreRepositoryPlugin();

    public static CoreRepositoryPlugin getDefault() {
        return INSTANCE;
    }

    public Bundle getBundle() {
        return Studio.start().getBundle("studio.host").getBundle(); //$NON-NLS-1$
    }
}
