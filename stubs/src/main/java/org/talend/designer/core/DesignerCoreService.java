// Stand-in for the studio host: the designer's service; the job of an item is a designer Process loaded from the item's saved job,
// with its contexts.
package org.talend.designer.core;

import org.talend.core.model.context.JobContextManager;
import org.talend.core.model.process.IProcess;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.ProcessItem;
import org.talend.designer.core.ui.editor.process.Process;

public class DesignerCoreService implements IDesignerCoreService {

    @Override
    public IProcess getProcessFromItem(Item item) {
        Process process = new Process(item.getProperty());
        if (item instanceof ProcessItem && ((ProcessItem) item).getProcess() != null) {
            process.loadXmlFile(false);
            process.setContext(new JobContextManager(((ProcessItem) item).getProcess()));
        }
        return process;
    }
}
