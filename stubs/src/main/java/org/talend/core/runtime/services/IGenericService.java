// Stand-in for the studio host: the service of the generic (component framework) components.
package org.talend.core.runtime.services;

import org.talend.core.IService;
import org.talend.core.model.components.IComponent;

public interface IGenericService extends IService {

    /** Whether the component is a component-framework (v0) one. */
    boolean isTcompv0(IComponent component);

    /** The registered service; without one, no component is a framework one. */
    static IGenericService getService() {
        if (org.talend.core.GlobalServiceRegister.getDefault().isServiceRegistered(IGenericService.class)) {
            return org.talend.core.GlobalServiceRegister.getDefault().getService(IGenericService.class);
        }
        return component -> false;
    }
}
