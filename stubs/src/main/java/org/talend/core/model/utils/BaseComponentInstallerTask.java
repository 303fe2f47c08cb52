// Stand-in for the studio host: a task that installs what a plug-in ships, run by the host after start-up.
package org.talend.core.model.utils;

public abstract class BaseComponentInstallerTask {

    /** Installs and tells whether anything was installed. */
    public abstract boolean install() throws Exception;
}
