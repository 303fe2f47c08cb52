/*
 * Draws an element that groups several columns. Below the base title it adds one child figure per
 * column, built by the shared factory, so each column is drawn by whichever figure class the
 * factory chooses for its type.
 */
package org.talend.designer.analysis.model.node;

import org.eclipse.draw2d.LayoutManager;
import org.talend.designer.analysis.manager.DataLineageManager;
import org.talend.designer.analysis.model.ColumnDataElement;
import org.talend.designer.analysis.model.MultiColumnsDataElement;
import org.talend.designer.analysis.model.figures.DataElementFigure;

public class MultiColumnsDataElementFigure extends DataElementFigure {

    public MultiColumnsDataElementFigure(MultiColumnsDataElement model) {
        super(model);
    }

    @Override
    public MultiColumnsDataElement getModel() {
        return (MultiColumnsDataElement) super.getModel();
    }

    @Override
    protected LayoutManager createLayoutManager() {
        return DataLineageManager.createFigureLayout(1);
    }

    @Override
    protected void initTitleFigure() {
        super.initTitleFigure();

        for (ColumnDataElement elem : getModel().getColumns()) {
            // The factory returns a figure for any DataElement, so the null check only drops null
            // column entries.
            DataElementFigure fig = getFigureFactory().createFigure(elem);
            if (fig != null) {
                add(fig);
            }
        }
    }
}
