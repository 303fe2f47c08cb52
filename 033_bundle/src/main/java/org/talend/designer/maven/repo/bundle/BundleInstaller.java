/*
 * Hooks into the inherited M2 repository installer by reporting its own class as the installer
 * class.
 */
package org.talend.designer.maven.repo.bundle;

import org.talend.core.model.utils.BaseComponentInstallerTask;
import org.talend.updates.runtime.maven.M2repoBaseInstaller;

public class BundleInstaller extends M2repoBaseInstaller {

    @SuppressWarnings("unchecked")
    @Override
    protected Class<? extends BaseComponentInstallerTask> getInstallerClass() {
        // Casting through the raw Class type skips the compile-time generic bound check, hence the
        // suppressed unchecked warning.
        return (Class<? extends BaseComponentInstallerTask>) (Class) BundleInstaller.class;
    }

}
