// Stand-in for the studio host: the names of a job's generated Java class and package.
package org.talend.core.model.utils;

import java.util.Locale;

import org.talend.core.model.process.IProcess;
import org.talend.core.model.properties.Item;
import org.talend.repository.ProjectManager;

public final class JavaResourcesHelper {

    private JavaResourcesHelper() {
    }

    public static String getSimpleClassName(IProcess process) {
        return process.getName();
    }

    /** The job's folder: its name in lower case and its version with '_' for '.', e.g. myjob_0_1. */
    public static String getJobFolderName(String name, String version) {
        return name.toLowerCase(Locale.ROOT) + (version == null ? "" : "_" + version.replace('.', '_')); //$NON-NLS-1$
    }

    /** project.jobfolder for the item's job. */
    public static String getJobClassPackageName(Item item, boolean isTestContainer) {
        return ProjectManager.getInstance().getCurrentProject().getTechnicalLabel().toLowerCase(Locale.ROOT) + "." //$NON-NLS-1$
                + getJobFolderName(item.getProperty().getLabel(), item.getProperty().getVersion());
    }
}
