/*
 * Multi-page job editor that, after the pages built by the base createPage2, adds a "Cloud
 * Artifact" page hosting an IPaasMetadataEditor on the same editor input, with its own tab icon.
 * If the page fails to start, ExceptionHandler gets the error and the tab label and icon are
 * skipped.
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
        final IEditorPart editor = new IPaasMetadataEditor(this);
        try {
            final int index = addPage(editor, this.getEditorInput());
            setPageText(index, "Cloud Artifact");
            setPageImage(index, PluginActivator.getImageDescriptor("icons/action_properties_wiz.png").createImage());
        } catch (final PartInitException e) {
            ExceptionHandler.process(e);
        }
    }

}
