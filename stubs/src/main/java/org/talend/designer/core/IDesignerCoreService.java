// Stand-in for the studio host: the designer's service: the job (designer process) of an item.
package org.talend.designer.core;

import org.talend.core.IService;
import org.talend.core.model.process.IProcess;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.ProcessItem;

public interface IDesignerCoreService extends IService {

    IProcess getProcessFromItem(Item item);

    default IProcess getProcessFromProcessItem(ProcessItem item) {
        return getProcessFromItem(item);
    }
}
