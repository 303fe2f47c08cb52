// Stand-in for the studio host: the edit part of a node on the canvas; its model is the node.
package org.talend.designer.core.ui.editor.nodes;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

public class NodePart extends AbstractGraphicalEditPart {

    @Override
    protected IFigure createFigure() {
        return new Figure();
    }

    @Override
    protected void createEditPolicies() {
    }
}
