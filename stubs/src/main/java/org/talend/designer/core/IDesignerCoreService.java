// Stand-in for the studio host: the designer service: jobs built from items, the jobs open in the editor.
package org.talend.designer.core;

import org.talend.core.IService;
import java.util.List;
import org.eclipse.ui.IEditorReference;
import org.talend.core.model.process.IProcess;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.core.model.properties.ProcessItem;

public interface IDesignerCoreService extends IService {

    IProcess getProcessFromProcessItem(ProcessItem item);

    IProcess getProcessFromProcessItem(ProcessItem item, boolean loadScreenshots);

    IProcess getProcessFromJobletProcessItem(JobletProcessItem item);

    List<IProcess2> getOpenedProcess(IEditorReference[] references);
}
