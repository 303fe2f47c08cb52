// Stand-in for the studio host: the Git provider of the repository.
package org.talend.core.services;

import org.talend.core.GlobalServiceRegister;
import org.talend.core.IService;

public interface IGITProviderService extends IService {
    boolean isGITProject(org.talend.core.model.general.Project project);

    static IGITProviderService get() {
        return GlobalServiceRegister.getDefault().isServiceRegistered(IGITProviderService.class)
                ? GlobalServiceRegister.getDefault().getService(IGITProviderService.class) : null;
    }
}
