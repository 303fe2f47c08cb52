/*
 * Draws a column element as one horizontal row. An optional operation figure comes first, then the
 * base title, then an optional block that pairs the LEFT_ICON image with the setting text. Each
 * HTML part comes from the shared figure factory and is dropped when its string is null.
 */
package org.talend.designer.analysis.model.node;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ImageFigure;
import org.talend.commons.ui.runtime.image.EImage;
import org.talend.commons.ui.runtime.image.ImageProvider;
import org.talend.designer.analysis.manager.DataLineageManager;
import org.talend.designer.analysis.model.ColumnDataElement;
import org.talend.designer.analysis.model.figures.DataElementFigure;

public class ColumnDataElementFigure extends DataElementFigure {

    public ColumnDataElementFigure(ColumnDataElement model) {
        super(model);
        // Replaces the layout set up by the base constructor with one from the shared helper,
        // tightened to a horizontal spacing of 3 so the row's pieces sit close together.
        GridLayout createFigureLayout = DataLineageManager.createFigureLayout(10);
        createFigureLayout.horizontalSpacing = 3;
        setLayoutManager(createFigureLayout);
    }

    @Override
    public ColumnDataElement getModel() {
        return (ColumnDataElement) super.getModel();
    }

    @Override
    protected void initTitleFigure() {
        // The operation figure is added before the base title is built, so it takes the first
        // place in the row.
        String opString = getModel().createOperationString(true);
        if (opString != null) {
            IFigure fig = getFigureFactory().createHtmlFigure(opString);
            if (fig != null) {
                add(fig);
            }
        }

        super.initTitleFigure();

        String settingString = getModel().createSettingString(true);
        if (settingString != null) {
            // Icon and setting text go into their own child figure so that they stay together as
            // one cell of the row, with the icon indented by 10.
            Figure addedFig = new Figure();
            GridLayout createFigureLayout = DataLineageManager.createFigureLayout(10);
            addedFig.setLayoutManager(createFigureLayout);
            ImageFigure fig = new ImageFigure(ImageProvider.getImage(EImage.LEFT_ICON));
            addedFig.add(fig);
            GridData data = new GridData();
            data.horizontalIndent = 10;
            createFigureLayout.setConstraint(fig, data);
            IFigure settingFig = getFigureFactory().createHtmlFigure(settingString);
            // The icon is still added when the factory returns no figure for the setting text.
            if (settingFig != null) {
                addedFig.add(settingFig);
            }
            add(addedFig);
        }
    }

}
