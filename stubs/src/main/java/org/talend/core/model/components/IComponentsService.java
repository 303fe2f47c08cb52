// Stand-in for the studio host: the components service.
package org.talend.core.model.components;

import org.talend.core.IService;

public interface IComponentsService extends IService {

    IComponentsFactory getComponentsFactory();

    /** The registered service; without one, the host's component factory. */
    static IComponentsService get() {
        if (org.talend.core.GlobalServiceRegister.getDefault().isServiceRegistered(IComponentsService.class)) {
            return org.talend.core.GlobalServiceRegister.getDefault().getService(IComponentsService.class);
        }
        return () -> org.talend.core.ui.component.ComponentsFactoryProvider.getInstance();
    }
}
