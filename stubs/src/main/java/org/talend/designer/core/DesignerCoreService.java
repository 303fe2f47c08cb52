// Stand-in for the studio host: the designer's service; the job of an item is a designer Process on its property (a
// process item's job loaded from its saved form).
package org.talend.designer.core;

import org.talend.core.model.process.IProcess;
import org.talend.core.model.properties.Item;
import org.talend.designer.core.ui.editor.process.Process;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.core.model.properties.ProcessItem;
import org.talend.designer.core.ui.AbstractMultiPageTalendEditor;

public class DesignerCoreService implements IDesignerCoreService {

    @Override
    public IProcess getProcessFromItem(Item item) {
        return new Process(item.getProperty());
    }

    @Override
    public IProcess getProcessFromJobletProcessItem(JobletProcessItem item) {
        return new Process(item.getProperty());
    }

    /** The jobs open in the job editors among the references. */
    @Override
    public List<IProcess2> getOpenedProcess(IEditorReference[] references) {
        List<IProcess2> processes = new ArrayList<>();
        for (IEditorReference reference : references) {
            IEditorPart editor = reference.getEditor(false);
            if (editor instanceof AbstractMultiPageTalendEditor) {
                processes.add(((AbstractMultiPageTalendEditor) editor).getProcess());
            }
        }
        return processes;
    }

    @Override
    public IProcess getProcessFromProcessItem(ProcessItem item) {
        Process process = new Process(item.getProperty());
        process.loadXmlFile();
        return process;
    }

    @Override
    public IProcess getProcessFromProcessItem(ProcessItem item, boolean loadScreenshots) {
        return getProcessFromProcessItem(item);
    }
}
