package org.talend.designer.core.ui.editor.properties.controllers.java.editor;

import org.eclipse.jface.text.source.ISourceViewer;

/**
 * The Java code editor embedded in a memo field of the property sheet; the delete-line action works on its viewer.
 */
public class MemoCodeCompilationUnitEditor {

    /**
     * Set once at construction; getViewer() always returns this same viewer.
     */
    private final ISourceViewer viewer;

    public MemoCodeCompilationUnitEditor(ISourceViewer viewer) {
        this.viewer = viewer;
    }

    public ISourceViewer getViewer() {
        return viewer;
    }
}
