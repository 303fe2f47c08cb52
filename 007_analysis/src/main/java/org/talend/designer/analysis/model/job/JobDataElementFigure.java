/*
 * Draws a job element. After the base title it appends up to three HTML figures, built from the
 * model's version, opened and project strings in that order. A part is skipped when its string or
 * its figure is null, so any mix of the three can appear.
 */
package org.talend.designer.analysis.model.job;

import org.eclipse.draw2d.IFigure;
import org.talend.designer.analysis.model.JobDataElement;
import org.talend.designer.analysis.model.figures.DataElementFigure;

public class JobDataElementFigure extends DataElementFigure {

    public JobDataElementFigure(JobDataElement model) {
        super(model);
    }

    @Override
    protected void initTitleFigure() {
        super.initTitleFigure();
        String versionString = getModel().createVersionString(true);
        if (versionString != null) {
            IFigure fig = getFigureFactory().createHtmlFigure(versionString);
            if (fig != null) {
                add(fig);
            }
        }

        String openedInfor = getModel().createOpenedInfor(true);
        if (openedInfor != null) {
            IFigure fig = getFigureFactory().createHtmlFigure(openedInfor);
            if (fig != null) {
                add(fig);
            }
        }

        String projectInfor = getModel().createProjectInfor(true);
        if (projectInfor != null) {
            IFigure fig = getFigureFactory().createHtmlFigure(projectInfor);
            if (fig != null) {
                add(fig);
            }
        }
    }

    @Override
    public JobDataElement getModel() {
        // The constructor hands only a JobDataElement to the base class, and that is what lets
        // this cast hold.
        return (JobDataElement) super.getModel();
    }
}
