// Stand-in for the studio host: the service that hands out the components factory.
package org.talend.core.model.components;

import org.talend.core.GlobalServiceRegister;
import org.talend.core.IService;
import org.talend.core.ui.component.ComponentsFactoryProvider;

public interface IComponentsService extends IService {

    IComponentsFactory getComponentsFactory();

    /** The registered service, else one on the components factory. */
    static IComponentsService get() {
        if (GlobalServiceRegister.getDefault().isServiceRegistered(IComponentsService.class)) {
            return GlobalServiceRegister.getDefault().getService(IComponentsService.class);
        }
        return ComponentsFactoryProvider::getInstance;
    }
}
