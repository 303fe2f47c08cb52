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

    protected void createPage0() {
        createNamedPage("Designer"); //$NON-NLS-1$
    }

    protected void createPage1() {
        createNamedPage("Code"); //$NON-NLS-1$
    }

    protected void createPage2() {
        createNamedPage("Jobscript"); //$NON-NLS-1$
    }

    /** A page of the editor: an empty area under its tab where the editor is open in a window. */
    private void createNamedPage(String name) {
        pages.add(name);
        if (getContainer() != null) {
            setPageText(addPage(new org.eclipse.swt.widgets.Composite(getContainer(), org.eclipse.swt.SWT.NONE)), name);
        }
    }

    public java.util.List<String> getPages() {
        return pages;
    }
}
