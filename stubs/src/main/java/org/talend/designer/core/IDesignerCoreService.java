// Stand-in for the studio host: the designer's service (builds the designer job of an item).
package org.talend.designer.core;

import org.talend.core.GlobalServiceRegister;
import org.talend.core.IService;
import org.talend.core.model.process.IProcess;
import org.talend.core.model.properties.Item;

public interface IDesignerCoreService extends IService {

    IProcess getProcessFromItem(Item item);

    static IDesignerCoreService get() {
        return GlobalServiceRegister.getDefault().getService(IDesignerCoreService.class);
    }
}
