/*
 * Figure for a repository element: after the title it adds a repository-state line and then an
 * alias line, in that order, each only when the factory returns a figure for it.
 */
package org.talend.designer.analysis.model.figures;

import org.eclipse.draw2d.Figure;
import org.talend.designer.analysis.model.RepositoryDataElement;

public class RepositoryDataElementFigure extends DataElementFigure {

    public RepositoryDataElementFigure(RepositoryDataElement model) {
        super(model);
    }

    @Override
    public RepositoryDataElement getModel() {
        return (RepositoryDataElement) super.getModel();
    }

    @Override
    protected void initTitleFigure() {
        super.initTitleFigure();

        Figure repStateFig = getFigureFactory().createHtmlFigure(getModel().createRepState(true));
        if (repStateFig != null) {
            add(repStateFig);
        }

        // Added last, so the alias appears below the state line.
        Figure aliasFig = getFigureFactory().createHtmlFigure(getModel().createAliasString(true));
        if (aliasFig != null) {
            add(aliasFig);
        }
    }

}
