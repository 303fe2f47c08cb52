/*
 * Draws a parameter element as its base title followed by an HTML figure of the model's display
 * string, when that string and its figure are both present.
 */
package org.talend.designer.analysis.model.node;

import org.eclipse.draw2d.IFigure;
import org.talend.designer.analysis.model.ParameterDataElement;
import org.talend.designer.analysis.model.figures.DataElementFigure;

public class ParameterDataElementFigure extends DataElementFigure {

    public ParameterDataElementFigure(ParameterDataElement model) {
        super(model);
    }

    @Override
    public ParameterDataElement getModel() {
        return (ParameterDataElement) super.getModel();
    }

    @Override
    protected void initTitleFigure() {
        super.initTitleFigure();
        // A null display string leaves only the title.
        String displayString = getModel().createDisplayString(true);
        if (displayString != null) {
            IFigure fig = getFigureFactory().createHtmlFigure(displayString);
            if (fig != null) {
                add(fig);
            }
        }
    }
}
