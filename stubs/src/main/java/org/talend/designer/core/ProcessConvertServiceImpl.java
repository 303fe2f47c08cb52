// Stand-in for the studio host: opens the job of a repository item as a designer process.
package org.talend.designer.core;

import org.talend.core.model.process.IProcess;
import org.talend.core.model.properties.Item;
import org.talend.designer.core.ui.editor.process.Process;

public class ProcessConvertServiceImpl {

    /** A process loaded from the item's saved job, with components taken from any palette. */
    public IProcess getProcessFromItem(Item item, boolean loadScreenshots) {
        Process process = new Process(item.getProperty());
        process.loadXmlFile(loadScreenshots);
        return process;
    }
}
