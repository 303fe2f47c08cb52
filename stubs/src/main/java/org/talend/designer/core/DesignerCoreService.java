// Stand-in for the studio host: the designer's service; the job of an item is a designer Process on its property.
package org.talend.designer.core;

import org.talend.core.model.process.IProcess;
import org.talend.core.model.properties.Item;
import org.talend.designer.core.ui.editor.process.Process;

public class DesignerCoreService implements IDesignerCoreService {

    @Override
    public IProcess getProcessFromItem(Item item) {
        return new Process(item.getProperty());
    }
}
