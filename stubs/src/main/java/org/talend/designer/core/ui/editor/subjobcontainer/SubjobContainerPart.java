// Stand-in for the studio host: the edit part of a subjob box on the canvas.
package org.talend.designer.core.ui.editor.subjobcontainer;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

public class SubjobContainerPart extends AbstractGraphicalEditPart {

    @Override
    protected IFigure createFigure() {
        return new Figure();
    }

    @Override
    protected void createEditPolicies() {
    }
}
