/*
 * Figure for a context group that shows the inherited title and, after it, an extra HTML line
 * built from the group's default-context string.
 */
package org.talend.designer.analysis.model.context;

import org.eclipse.draw2d.Figure;
import org.talend.designer.analysis.model.ContextGroupDataElement;
import org.talend.designer.analysis.model.figures.DataElementFigure;

public class ContextGroupDataElementFigure extends DataElementFigure {

    public ContextGroupDataElementFigure(ContextGroupDataElement model) {
        super(model);
    }

    @Override
    public ContextGroupDataElement getModel() {
        return (ContextGroupDataElement) super.getModel();
    }

    @Override
    protected void initTitleFigure() {
        super.initTitleFigure();

        // Both the string and the factory's figure may be null, and either one skips the extra
        // line, leaving only the title.
        final String defaultString = getModel().createDefaultString(true);
        if (defaultString != null) {
            Figure fig = getFigureFactory().createHtmlFigure(defaultString);
            if (fig != null) {
                add(fig);
            }
        }
    }

}
