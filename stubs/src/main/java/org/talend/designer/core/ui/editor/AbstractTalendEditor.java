// Stand-in for the studio host: the graphical job editor (one page of the job editor).
package org.talend.designer.core.ui.editor;

import org.eclipse.gef.GraphicalViewer;
import org.talend.core.model.process.IProcess2;

public class AbstractTalendEditor {

    private final IProcess2 process;

    private GraphicalViewer viewer;

    public AbstractTalendEditor(IProcess2 process) {
        this.process = process;
    }

    public IProcess2 getProcess() {
        return process;
    }

    public GraphicalViewer getViewer() {
        return viewer;
    }

    public void setViewer(GraphicalViewer viewer) {
        this.viewer = viewer;
    }
}
