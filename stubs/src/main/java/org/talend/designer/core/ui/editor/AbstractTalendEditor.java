// Stand-in for the studio host: the designer page of the job editor (canvas, palette, components of the job's kind).
package org.talend.designer.core.ui.editor;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.part.EditorPart;
import org.talend.core.model.components.IComponentsHandler;
import org.talend.core.model.process.IProcess2;

public abstract class AbstractTalendEditor extends EditorPart {

    private IProcess2 process;

    private AbstractGraphicalEditPart processPart;

    private PaletteRoot paletteRoot;

    private IComponentsHandler componentsHandler;

    public IProcess2 getProcess() {
        return process;
    }

    public void setProcess(IProcess2 process) {
        this.process = process;
        componentsHandler = initComponentsHandler();
    }

    /** The edit part of the job on the canvas, whose children are the boxes of its nodes. */
    public AbstractGraphicalEditPart getProcessPart() {
        return processPart;
    }

    public void setProcessPart(AbstractGraphicalEditPart processPart) {
        this.processPart = processPart;
    }

    /** The palette of the editor; it holds the components of the handler's palette. */
    protected PaletteRoot getPaletteRoot() {
        if (paletteRoot == null) {
            paletteRoot = new PaletteRoot();
        }
        return paletteRoot;
    }

    protected abstract IComponentsHandler initComponentsHandler();

    public IComponentsHandler getComponentsHandler() {
        return componentsHandler;
    }

    @Override
    public void doSave(IProgressMonitor monitor) {
    }

    @Override
    public void doSaveAs() {
    }

    @Override
    public void init(IEditorSite site, IEditorInput input) {
        setSite(site);
        setInput(input);
    }

    @Override
    public boolean isDirty() {
        return false;
    }

    @Override
    public boolean isSaveAsAllowed() {
        return false;
    }

    @Override
    public void createPartControl(Composite parent) {
    }

    @Override
    public void setFocus() {
    }
}
