// Stand-in for the studio host: where a job's own files live (the job root folder in the workspace; the
// workspace is the folder of the setting studio.workspace, else studio-workspace in the temp folder).
package org.talend.core.model.utils;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.talend.core.model.process.IProcess;

public final class JobUtil {

    private JobUtil() {
    }

    public static IPath getJobRootIPath(IProcess process) {
        File workspace = new File(System.getProperty("studio.workspace",
                new File(System.getProperty("java.io.tmpdir"), "studio-workspace").getPath()));
        return new Path(new File(new File(workspace, "jobs"), process.getName() == null ? process.getId() : process.getName())
                .getAbsolutePath());
    }

    /** The absolute path of a file given relative to the job root. */
    public static String getJobRootBased(IProcess process, String relativePath) {
        return getJobRootIPath(process).append(relativePath).toOSString();
    }
}
