/*
 * Draws a component node as its base title followed by an optional HTML label figure, built from
 * the model's label string by the shared factory.
 */
package org.talend.designer.analysis.model.node;

import org.eclipse.draw2d.IFigure;
import org.talend.designer.analysis.model.NodeDataElement;
import org.talend.designer.analysis.model.figures.DataElementFigure;

public class NodeDataElementFigure extends DataElementFigure {

    public NodeDataElementFigure(NodeDataElement model) {
        super(model);
    }

    @Override
    protected void initTitleFigure() {
        super.initTitleFigure();
        // the label is only shown when it differs from the unique name
        if (getModel().getUniqueName() != null && (!getModel().getUniqueName().equals(getModel().getLabel()))) {
            // With a null unique name no label is shown, even if the node has a label.
            String labelString = getModel().createLabelString(true);
            if (labelString != null) {
                IFigure fig = getFigureFactory().createHtmlFigure(labelString);
                if (fig != null) {
                    add(fig);
                }
            }
        }

    }

    @Override
    public NodeDataElement getModel() {
        return (NodeDataElement) super.getModel();
    }

}
