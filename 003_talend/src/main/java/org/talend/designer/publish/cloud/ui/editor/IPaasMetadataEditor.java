/*
 * Wraps an action view page as an editor part so it can sit as one page inside a multi-page Talend
 * editor. The page is built in the constructor from the owning editor and draws its controls in
 * createPartControl. The part itself never reports dirty state and its save methods do nothing.
 */
package org.talend.designer.publish.cloud.ui.editor;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;
import org.talend.designer.core.ui.MultiPageTalendEditor;
import org.talend.designer.publish.cloud.ui.ActionViewPageImpl;

public class IPaasMetadataEditor extends EditorPart {

    private ActionViewPageImpl actionPage;
    
    public IPaasMetadataEditor(MultiPageTalendEditor editor) {
        // Only the page object is built here; no controls exist until createPartControl runs.
        this.actionPage = new ActionViewPageImpl(editor);
    }
    
    /**
     * Records only the site and input and accepts any input without checks, so this method throws
     * no PartInitException.
     */
    public void init(IEditorSite site, IEditorInput input) throws PartInitException {
        setInput(input);
        setSite(site);
    }
    
    @Override
    public void createPartControl(Composite parent) {
        // FillLayout lets the page's controls fill the whole editor area.
        parent.setLayout(new FillLayout());
        actionPage.createControl(parent);
    }
    
    private void updateInput() {
    }

    @Override
    public void doSave(IProgressMonitor monitor) {

    }

    @Override
    public boolean isDirty() {
        // Always clean, so this part never asks to be saved on its own.
        return false;
    }

    @Override
    public boolean isSaveAsAllowed() {
        return false;
    }

    @Override
    public void doSaveAs() {

    }

    @Override
    public void setFocus() {
        updateInput();
    }

}
