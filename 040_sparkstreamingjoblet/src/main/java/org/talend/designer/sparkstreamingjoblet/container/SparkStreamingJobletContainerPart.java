package org.talend.designer.sparkstreamingjoblet.container;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPolicy;
import org.talend.designer.core.ui.editor.nodecontainer.NodeContainerPart;

/** The edit part of a Spark Streaming joblet box: nodes and notes dropped in it go to the joblet's process. */
public class SparkStreamingJobletContainerPart extends NodeContainerPart {

    @Override
    protected IFigure createFigure() {
        Figure figure = new Figure();
        // FreeformLayout positions children by their constraints; it does not arrange them.
        figure.setLayoutManager(new FreeformLayout());
        figure.add(new SparkStreamingJobletCollapseFigure());
        return figure;
    }

    @Override
    protected void createEditPolicies() {
        // The layout policy handles creating and moving inside the box; the drag policy moves and
        // resizes the box itself.
        installEditPolicy(EditPolicy.LAYOUT_ROLE, new SparkStreamingJobletContainerLayoutEditPolicy());
        installEditPolicy(EditPolicy.PRIMARY_DRAG_ROLE, new SparkStreamingJobletContainerResizableEditPolicy());
    }
}
