// Stand-in for the studio host: the graphical job editor (one page of the job editor).
package org.talend.designer.core.ui.editor;

import org.eclipse.gef.GraphicalViewer;
import org.talend.core.model.process.IProcess2;

public class AbstractTalendEditor {

    private IProcess2 process;

    private GraphicalViewer viewer;

    public AbstractTalendEditor(IProcess2 process) {
        this.process = process;
    }

    public IProcess2 getProcess() {
        return process;
    }

    /** Set by the multi-page editor once its input has loaded the job. */
    public void setProcess(IProcess2 process) {
        this.process = process;
    }

    public GraphicalViewer getViewer() {
        return viewer;
    }

    public void setViewer(GraphicalViewer viewer) {
        this.viewer = viewer;
    }

    /** An editor whose job is set by the multi-page editor it belongs to. */
    public AbstractTalendEditor() {
        this(null);
    }

    private org.eclipse.gef.editparts.AbstractGraphicalEditPart processPart;

    private org.eclipse.gef.palette.PaletteRoot paletteRoot;

    /** The edit part of the job on the canvas, whose children are the boxes of its nodes. */
    public org.eclipse.gef.editparts.AbstractGraphicalEditPart getProcessPart() {
        return processPart;
    }

    public void setProcessPart(org.eclipse.gef.editparts.AbstractGraphicalEditPart processPart) {
        this.processPart = processPart;
    }

    /** The palette of the editor. */
    protected org.eclipse.gef.palette.PaletteRoot getPaletteRoot() {
        if (paletteRoot == null) {
            paletteRoot = new org.eclipse.gef.palette.PaletteRoot();
        }
        return paletteRoot;
    }

    /** The palette's components handler; none here: all components. */
    protected org.talend.core.model.components.IComponentsHandler initComponentsHandler() {
        return null;
    }

    /** The designer page saves through the multi-page editor it belongs to. */
    public void doSave(org.eclipse.core.runtime.IProgressMonitor monitor) {
    }
}
