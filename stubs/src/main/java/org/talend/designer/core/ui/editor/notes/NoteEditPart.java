// Stand-in for the studio host: the edit part of a note on the canvas.
package org.talend.designer.core.ui.editor.notes;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

public class NoteEditPart extends AbstractGraphicalEditPart {

    @Override
    protected IFigure createFigure() {
        return new Figure();
    }

    @Override
    protected void createEditPolicies() {
    }
}
