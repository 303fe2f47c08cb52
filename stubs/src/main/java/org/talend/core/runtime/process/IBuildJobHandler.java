// Stand-in for the studio host: the build of a job into its archive.
package org.talend.core.runtime.process;

import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IBuildJobHandler {

    void prepare(IProgressMonitor monitor, Map<String, Object> parameters) throws Exception;

    void build(IProgressMonitor monitor) throws Exception;

    /** The built archive in the workspace; null when nothing was built. */
    IFile getJobTargetFile();
}
