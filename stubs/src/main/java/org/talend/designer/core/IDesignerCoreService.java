// Stand-in for the studio host: the designer's service (builds the designer job of an item).
package org.talend.designer.core;

import org.talend.core.GlobalServiceRegister;
import org.talend.core.IService;
import org.talend.core.model.process.IProcess;
import org.talend.core.model.properties.Item;
import java.util.List;
import org.eclipse.ui.IEditorReference;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.core.model.properties.ProcessItem;

public interface IDesignerCoreService extends IService {

    IProcess getProcessFromItem(Item item);

    static IDesignerCoreService get() {
        return GlobalServiceRegister.getDefault().getService(IDesignerCoreService.class);
    }

    IProcess getProcessFromProcessItem(ProcessItem item);

    IProcess getProcessFromProcessItem(ProcessItem item, boolean loadScreenshots);

    IProcess getProcessFromJobletProcessItem(JobletProcessItem item);

    List<IProcess2> getOpenedProcess(IEditorReference[] references);
}
