// Stand-in for the studio host: the edit part of a node's box; its child is the node's part.
package org.talend.designer.core.ui.editor.nodecontainer;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.talend.designer.core.ui.editor.nodes.NodePart;

public class NodeContainerPart extends AbstractGraphicalEditPart {

    @Override
    protected IFigure createFigure() {
        return new Figure();
    }

    @Override
    protected void createEditPolicies() {
    }

    /** The node part among the children. */
    public NodePart getNodePart() {
        for (Object child : getChildren()) {
            if (child instanceof NodePart) {
                return (NodePart) child;
            }
        }
        return null;
    }

    private final java.util.List<org.eclipse.gef.EditPart> childParts = new java.util.ArrayList<>();

    /** Puts a part under this one (the viewer does it from the models on the canvas). */
    public void addChildPart(org.eclipse.gef.EditPart child) {
        childParts.add(child);
        child.setParent(this);
    }

    /**
     * Unlike GEF, whose children are the parts made from the model's children, this lists only
     * parts given to addChildPart.
     */
    @Override
    @SuppressWarnings("rawtypes")
    public java.util.List getChildren() {
        return childParts;
    }
}
