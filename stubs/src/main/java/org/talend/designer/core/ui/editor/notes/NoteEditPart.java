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

    private final java.util.List<org.eclipse.gef.EditPart> childParts = new java.util.ArrayList<>();

    /** Puts a part under this one (the viewer does it from the models on the canvas). */
    public void addChildPart(org.eclipse.gef.EditPart child) {
        childParts.add(child);
        child.setParent(this);
    }

    /**
     * Unlike GEF, this lists only parts given to addChildPart, not those made from the model.
     */
    @Override
    @SuppressWarnings("rawtypes")
    public java.util.List getChildren() {
        return childParts;
    }
}
