/*
 * Hosts an action view page as a plain editor part inside the multi-page editor. The constructor
 * builds the page from the host editor, init records site and input, and createPartControl lays
 * the page out to fill its parent. The part keeps no savable state of its own, so it never reports
 * itself dirty and offers no Save As.
 */
package org.talend.designer.components.ipaas.ui.editor;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;
import org.talend.designer.components.ipaas.ui.ActionViewPageImpl;
import org.talend.designer.core.ui.MultiPageTalendEditor;

public class IPaasMetadataEditor extends EditorPart {

    private ActionViewPageImpl actionPage;

    /**
     * The page is created here, before init or createPartControl run, so it exists as soon as the
     * host constructs this part.
     */
    public IPaasMetadataEditor(MultiPageTalendEditor editor) {
        this.actionPage = new ActionViewPageImpl(editor);
    }

    @Override
    public void init(IEditorSite site, IEditorInput input) throws PartInitException {
        setInput(input);
        setSite(site);
    }

    @Override
    public void createPartControl(Composite parent) {
        // FillLayout lets the page's single control take the whole editor area.
        parent.setLayout(new FillLayout());
        actionPage.createControl(parent);
    }

    @Override
    public void doSave(IProgressMonitor monitor) {
    }

    @Override
    public void doSaveAs() {
    }

    @Override
    public boolean isDirty() {
        return false;
    }

    @Override
    public boolean isSaveAsAllowed() {
        return false;
    }

    private void updateInput() {
    }

    @Override
    public void setFocus() {
        updateInput();
    }

}
