/*
 * Extends the multi-page editor with one extra page, "Integration Action", which is added after
 * the pages the superclass creates in createPage2 and shares the same editor input.
 */
package org.talend.designer.components.ipaas.ui.editor;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PartInitException;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.designer.components.ipaas.PluginActivator;
import org.talend.designer.core.ui.MultiPageTalendEditor;

public class IPaasMultiPageTalendEditor extends MultiPageTalendEditor {

    @Override
    protected void createPage2() {
        super.createPage2();
        IEditorPart editor = new IPaasMetadataEditor(this);
        // If the part fails to initialise, the error goes to the exception handler and the page is
        // not added; the other pages stay usable.
        try {
            int index = addPage(editor, getEditorInput());
            setPageText(index, "Integration Action");
            setPageImage(index, PluginActivator.getImageDescriptor("icons/action_properties_wiz.png").createImage()); //$NON-NLS-1$
        } catch (PartInitException e) {
            ExceptionHandler.process(e);
        }

    }
}
