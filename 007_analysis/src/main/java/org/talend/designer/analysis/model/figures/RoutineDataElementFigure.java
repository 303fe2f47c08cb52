/*
 * Figure for a routine element; it adds nothing to the base figure and only narrows getModel to
 * RoutineDataElement.
 */
package org.talend.designer.analysis.model.figures;

import org.talend.designer.analysis.model.RoutineDataElement;

public class RoutineDataElementFigure extends DataElementFigure {

    public RoutineDataElementFigure(RoutineDataElement model) {
        super(model);
    }

    @Override
    protected void initTitleFigure() {
        super.initTitleFigure();
    }

    @Override
    public RoutineDataElement getModel() {
        return (RoutineDataElement) super.getModel();
    }

}
