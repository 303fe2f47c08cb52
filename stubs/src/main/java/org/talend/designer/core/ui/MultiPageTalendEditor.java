// Stand-in for the studio host: the job editor.
package org.talend.designer.core.ui;

import org.talend.core.model.process.IProcess;

public class MultiPageTalendEditor extends AbstractMultiPageTalendEditor {

    public MultiPageTalendEditor(IProcess process) {
        super(process);
    }

    /** An editor whose job comes from its input. */
    public MultiPageTalendEditor() {
        this((IProcess) null);
    }

    private boolean readOnly;

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    protected org.talend.designer.core.ui.editor.AbstractTalendEditor designerEditor;

    protected org.talend.designer.core.ui.editor.ProcessEditorInput processEditorInput;

    private final java.util.List<String> pages = new java.util.ArrayList<>();

    /** An editor whose job comes from its input. */
    public MultiPageTalendEditor(boolean readOnly) {
        this((IProcess) null);
        setReadOnly(readOnly);
    }

    public org.talend.designer.core.ui.editor.AbstractTalendEditor getDesignerEditor() {
        return designerEditor;
    }

    /** The designer editor made without a job works on the one the input loaded. */
    @Override
    public void init(org.eclipse.ui.IEditorSite site, org.eclipse.ui.IEditorInput input) {
        super.init(site, input);
        if (designerEditor != null && designerEditor.getProcess() == null) {
            designerEditor.setProcess(getProcess());
        }
    }

    public String getEditorId() {
        return "org.talend.designer.core.ui.MultiPageTalendEditor"; //$NON-NLS-1$
    }

    protected org.talend.commons.ui.runtime.image.IImage getEditorTitleImage() {
        return null;
    }

    /** Sets the job input of the editor. */
    public void setProcessEditorInput(org.talend.designer.core.ui.editor.ProcessEditorInput input) {
        processEditorInput = input;
        setInput(input);
    }

    /** The pages the editor made: designer, code, job script. */
    @Override
    protected void createPages() {
        createPage0();
        createPage1();
        createPage2();
    }

    /**
     * The designer: one box per node of the job, its unique name (the host draws them on a canvas), drawn again after
     * each command on the editor's command stack.
     */
    protected void createPage0() {
        org.eclipse.swt.widgets.Composite designer = createNamedPage("Designer"); //$NON-NLS-1$
        if (designer != null && getProcess() != null) {
            designer.setLayout(new org.eclipse.swt.layout.RowLayout());
            drawNodes(designer);
            getCommandStack().addCommandStackListener(event -> drawNodes(designer));
        }
    }

    private void drawNodes(org.eclipse.swt.widgets.Composite designer) {
        if (designer.isDisposed()) {
            return;
        }
        for (org.eclipse.swt.widgets.Control box : designer.getChildren()) {
            box.dispose();
        }
        for (org.talend.core.model.process.INode node : getProcess().getGraphicalNodes()) {
            new org.eclipse.swt.widgets.Label(designer, org.eclipse.swt.SWT.BORDER).setText(node.getUniqueName());
        }
        designer.layout();
    }

    protected void createPage1() {
        createNamedPage("Code"); //$NON-NLS-1$
    }

    protected void createPage2() {
        createNamedPage("Jobscript"); //$NON-NLS-1$
    }

    /** A page of the editor: an area under its tab where the editor is open in a window (else none, null). */
    private org.eclipse.swt.widgets.Composite createNamedPage(String name) {
        pages.add(name);
        if (getContainer() == null) {
            return null;
        }
        org.eclipse.swt.widgets.Composite page = new org.eclipse.swt.widgets.Composite(getContainer(), org.eclipse.swt.SWT.NONE);
        setPageText(addPage(page), name);
        return page;
    }

    public java.util.List<String> getPages() {
        return pages;
    }
}
