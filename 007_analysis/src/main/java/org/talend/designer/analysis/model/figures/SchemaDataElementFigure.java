/*
 * Figure for a schema element that keeps the repository state and alias lines but lays its
 * children out in a grid built from COL.
 */
package org.talend.designer.analysis.model.figures;

import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.LayoutManager;
import org.talend.designer.analysis.manager.DataLineageManager;
import org.talend.designer.analysis.model.SchemaDataElement;

public class SchemaDataElementFigure extends RepositoryDataElementFigure {

    public SchemaDataElementFigure(SchemaDataElement model) {
        super(model);
    }

    @Override
    public SchemaDataElement getModel() {
        return (SchemaDataElement) super.getModel();
    }

    @Override
    protected LayoutManager createLayoutManager() {
        GridLayout layout = DataLineageManager.createFigureLayout(COL);
        // Wider vertical spacing and no top or bottom margin replace whatever createFigureLayout
        // set.
        layout.verticalSpacing = 15;
        layout.marginHeight = 0;
        return layout;
    }

    @Override
    protected void initTitleFigure() {
        super.initTitleFigure();
    }

}
