// Stand-in for the studio host: the run/build service of jobs.
package org.talend.designer.runprocess;

import org.talend.core.GlobalServiceRegister;
import org.talend.core.IService;

public interface IRunProcessService extends IService {
    void clearAllBuildCaches();

    static IRunProcessService get() {
        return GlobalServiceRegister.getDefault().isServiceRegistered(IRunProcessService.class)
                ? GlobalServiceRegister.getDefault().getService(IRunProcessService.class) : null;
    }
}
