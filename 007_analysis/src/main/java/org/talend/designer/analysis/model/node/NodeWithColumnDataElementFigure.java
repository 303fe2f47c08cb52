/*
 * Extends the node figure so that the node's columns are listed under its title. They sit inside
 * one nested single-stack figure that spans the whole width of the node's grid. Each column figure
 * comes from the shared factory, so it may add its own operation and setting parts.
 */
package org.talend.designer.analysis.model.node;

import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.LayoutManager;
import org.talend.designer.analysis.manager.DataLineageManager;
import org.talend.designer.analysis.model.ColumnDataElement;
import org.talend.designer.analysis.model.NodeDataElement;
import org.talend.designer.analysis.model.figures.DataElementFigure;

public class NodeWithColumnDataElementFigure extends NodeDataElementFigure {

    public NodeWithColumnDataElementFigure(NodeDataElement model) {
        super(model);
        // Asks draw2d to lay out the figure as soon as the base constructor has finished, rather
        // than waiting for a later validation pass.
        validate();
    }

    @Override
    public NodeDataElement getModel() {
        return super.getModel();
    }

    @Override
    protected LayoutManager createLayoutManager() {
        // The same COL value is used below as the horizontal span of the column block, so that
        // block fills an entire row of this grid.
        GridLayout createFigureLayout = DataLineageManager.createFigureLayout(COL);
        createFigureLayout.verticalSpacing = 15;
        createFigureLayout.marginHeight = 0;
        return createFigureLayout;
    }

    @Override
    protected void initTitleFigure() {
        super.initTitleFigure();
        List<ColumnDataElement> columnElements = getModel().getColumns();
        // An empty list adds nothing; getColumns() must not return null.
        if (!columnElements.isEmpty()) {
            Figure fig = new Figure();
            GridLayout layout = DataLineageManager.createFigureLayout(1);
            layout.verticalSpacing = 2;
            layout.marginHeight = 0;
            layout.marginWidth = 0;
            fig.setLayoutManager(layout);
            GridData data = new GridData();
            data.horizontalSpan = COL;
            // The span constraint is registered on this figure's layout before fig is added, so it
            // takes effect when fig joins the grid.
            getLayoutManager().setConstraint(fig, data);
            for (ColumnDataElement cde : columnElements) {
                DataElementFigure colFigure = getFigureFactory().createFigure(cde);
                data = new GridData();
                layout.setConstraint(colFigure, data);
                fig.add(colFigure);
            }
            add(fig);
        }
    }
}
