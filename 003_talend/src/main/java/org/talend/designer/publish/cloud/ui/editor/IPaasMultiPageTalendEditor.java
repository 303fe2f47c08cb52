/*
 * Extends the Talend multi-page process editor with one extra tab, "Cloud Artifact". The tab is
 * added in createPage2 after the inherited pages are created, and it hosts the metadata editor
 * part.
 */
package org.talend.designer.publish.cloud.ui.editor;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PartInitException;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.designer.core.ui.MultiPageTalendEditor;
import org.talend.designer.publish.cloud.PluginActivator;

public class IPaasMultiPageTalendEditor extends MultiPageTalendEditor {

    @Override
    protected void createPage2() {
        super.createPage2();
        IEditorPart editor = new IPaasMetadataEditor(this);
        try {
            // The new tab shares this editor's input. If a PartInitException occurs, it is only
            // logged and no text or image is set for the tab.
            int index = addPage(editor, getEditorInput());
            setPageText(index, "Cloud Artifact");
            setPageImage(index, PluginActivator.getImageDescriptor("icons/action_properties_wiz.png").createImage());
          } catch (PartInitException e) {
            ExceptionHandler.process(e);
          }
    }
    
}
