// Stand-in for the studio host: the job editor; saving writes its job to the repository.
package org.talend.designer.core.ui;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.part.EditorPart;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.designer.core.ui.editor.process.Process;

public class MultiPageTalendEditor extends EditorPart {

    private final Process process;

    public MultiPageTalendEditor(Process process) {
        this.process = process;
    }

    public Process getProcess() {
        return process;
    }

    @Override
    public void doSave(IProgressMonitor monitor) {
        try {
            ProxyRepositoryFactory.getInstance().save(process.getProperty().getItem());
        } catch (PersistenceException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void doSaveAs() {
    }

    @Override
    public void init(IEditorSite site, IEditorInput input) {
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

    protected org.talend.designer.core.ui.editor.AbstractTalendEditor designerEditor;

    protected org.talend.designer.core.ui.editor.ProcessEditorInput processEditorInput;

    private final java.util.List<String> pages = new java.util.ArrayList<>();

    /** An editor whose job comes from its input. */
    public MultiPageTalendEditor(boolean readOnly) {
        this((Process) null);
    }

    public org.talend.designer.core.ui.editor.AbstractTalendEditor getDesignerEditor() {
        return designerEditor;
    }

    public String getEditorId() {
        return "org.talend.designer.core.ui.MultiPageTalendEditor"; //$NON-NLS-1$
    }

    protected org.talend.commons.ui.runtime.image.IImage getEditorTitleImage() {
        return null;
    }

    /** Sets the input; a job input's job becomes the designer page's. */
    public void setProcessEditorInput(org.talend.designer.core.ui.editor.ProcessEditorInput input) {
        processEditorInput = input;
        setInput(input);
        if (designerEditor != null && input != null) {
            designerEditor.setProcess(input.getLoadedProcess());
        }
    }

    /** The pages the editor made: designer, code, job script. */
    protected void createPages() {
        createPage0();
        createPage1();
        createPage2();
    }

    protected void createPage0() {
        pages.add("Designer"); //$NON-NLS-1$
    }

    protected void createPage1() {
        pages.add("Code"); //$NON-NLS-1$
    }

    protected void createPage2() {
        pages.add("Jobscript"); //$NON-NLS-1$
    }

    public java.util.List<String> getPages() {
        return pages;
    }
}
