// Stand-in for the studio host: the ESB service that builds microservices.
package org.talend.core.service;

import org.talend.core.GlobalServiceRegister;
import org.talend.core.IService;

public interface IESBStandaloneMicroService extends IService {


    static IESBStandaloneMicroService get() {
        return GlobalServiceRegister.getDefault().isServiceRegistered(IESBStandaloneMicroService.class)
                ? GlobalServiceRegister.getDefault().getService(IESBStandaloneMicroService.class) : null;
    }
}
