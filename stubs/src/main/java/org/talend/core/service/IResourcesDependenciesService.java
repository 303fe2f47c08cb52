// Stand-in for the studio host: the service of the resources a job depends on.
package org.talend.core.service;

import org.talend.core.GlobalServiceRegister;
import org.talend.core.IService;

public interface IResourcesDependenciesService extends IService {
    /** The path by which the job's context reaches the resource named in the value. */
    String getResourcePathForContext(org.talend.core.model.process.IProcess process, String value, boolean forContext);

    static IResourcesDependenciesService get() {
        return GlobalServiceRegister.getDefault().isServiceRegistered(IResourcesDependenciesService.class)
                ? GlobalServiceRegister.getDefault().getService(IResourcesDependenciesService.class) : null;
    }
}
