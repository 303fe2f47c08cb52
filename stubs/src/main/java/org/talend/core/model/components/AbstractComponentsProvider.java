// Stand-in for the studio host: the base of plug-ins that bring components: the folder the components are in.
package org.talend.core.model.components;

import java.io.File;

public abstract class AbstractComponentsProvider {

    protected abstract File getExternalComponentsLocation();

    /** The folder of the provided components. */
    public File getInstallationFolder() {
        return getExternalComponentsLocation();
    }
}
