// Stand-in for the studio host: finds the open job editors (those the workbench has open).
package org.talend.designer.core.utils;

import java.util.ArrayList;
import java.util.List;

import org.talend.designer.core.ui.AbstractMultiPageTalendEditor;

public final class DesignerUtilities {

    private static final List<AbstractMultiPageTalendEditor> OPEN_EDITORS = new ArrayList<>();

    private DesignerUtilities() {
    }

    /** The editors open in the workbench. */
    public static List<AbstractMultiPageTalendEditor> getOpenEditors() {
        return OPEN_EDITORS;
    }

    public static AbstractMultiPageTalendEditor getEditor(String processId) {
        return getEditor(processId, false);
    }

    /** The open editor of the job with that id, or null. */
    public static AbstractMultiPageTalendEditor getEditor(String processId, boolean activate) {
        for (AbstractMultiPageTalendEditor editor : OPEN_EDITORS) {
            if (editor.getProcess() != null && processId != null && processId.equals(editor.getProcess().getId())) {
                return editor;
            }
        }
        return null;
    }
}
