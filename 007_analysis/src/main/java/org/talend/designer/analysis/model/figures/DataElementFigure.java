/*
 * Base draw2d figure for a lineage element: it builds its children from the model during
 * construction, shows the model's tooltip as a hover hint, and answers the tree-action checks for
 * the GEF tree. Subclasses extend initTitleFigure to add more HTML lines and may replace the
 * layout; selection, hover and transparency only change colors or alpha and repaint.
 */
package org.talend.designer.analysis.model.figures;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.swt.graphics.Image;
import org.talend.commons.ui.swt.geftree.ITreeAction;
import org.talend.commons.ui.utils.workbench.gef.SimpleHtmlFigure;
import org.talend.designer.analysis.manager.DataLineageManager;
import org.talend.designer.analysis.model.DataElement;
import org.talend.designer.analysis.model.RootDataElement;
import org.talend.designer.analysis.tools.DataAnalysisFigureFactory;

public class DataElementFigure extends Figure implements ITreeAction {

    /**
     * Layout argument for subclasses; the base figure passes 10 instead.
     */
    protected static final int COL = 20;

    private boolean selected;

    protected DataElement model;

    /**
     * -1 means no transparency was requested, and paint then draws fully opaque at 255.
     */
    private int alpha = -1;

    protected Figure titleFig;

    protected SimpleHtmlFigure hintFig;

    private final DataAnalysisFigureFactory figureFactory = DataAnalysisFigureFactory.getFactory();

    public DataElementFigure(DataElement model) {
        // The layout is set before the title is built so that children added by initTitleFigure
        // are laid out by it. initTitleFigure runs inside this constructor, before subclass field
        // initializers and before hintFig exists, so overrides may rely only on the model and the
        // factory.
        setLayoutManager(createLayoutManager());
        this.model = model;
        initTitleFigure();
        hintFig = new SimpleHtmlFigure();
        setHint(model.getToolTipText());
        setOpaque(true);
    }

    protected LayoutManager createLayoutManager() {
        return DataLineageManager.createFigureLayout(10);
    }

    protected Figure getTitleFig() {
        return this.titleFig;
    }

    protected SimpleHtmlFigure getHintFig() {
        return this.hintFig;
    }

    protected void initTitleFigure() {
        titleFig = getFigureFactory().createHtmlFigure(getModel().createTitle(true));
        if (titleFig == null) {
            titleFig = new Figure();
        }
        add(titleFig);
    }

    public DataElement getModel() {
        return this.model;
    }

    public DataAnalysisFigureFactory getFigureFactory() {
        return figureFactory;
    }

    public void setHint(String hintText) {
        // A null or empty hint removes any tooltip instead of showing an empty one.
        if (hintText != null && !hintText.equals("")) { //$NON-NLS-1$
            hintFig.setText(hintText);
            hintFig.setSize(hintFig.getPreferredSize());
            setToolTip(hintFig);
        } else {
            setToolTip(null);
        }
    }

    @Override
    public void paint(Graphics graphics) {
        if (alpha != -1) {
            graphics.setAlpha(alpha);
        } else {
            graphics.setAlpha(255);
        }
        super.paint(graphics);
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setSelected(boolean value) {
        selected = value;
        if (selected) {
            setForegroundColor(ColorConstants.blue);
            setBackgroundColor(ColorConstants.gray);
        } else {
            // Null colors make draw2d fall back to the parent's colors.
            setBackgroundColor(null);
            setForegroundColor(null);
        }
        // Selection spreads to every nested DataElementFigure, so a selected parent highlights its
        // whole subtree.
        setSelectedChild(this, value);
        repaint();
    }

    private void setSelectedChild(DataElementFigure parent, boolean value) {
        if (parent == null) {
            return;
        }
        for (Object child : parent.getChildren()) {
            if (child instanceof DataElementFigure) {
                DataElementFigure fig = (DataElementFigure) child;
                setSelectedChild(fig, value);
                ((DataElementFigure) child).setSelected(value);
            }
        }
    }

    public boolean enableDoubleClick() {
        // The root element can't be double-clicked or selected; every other model can.
        return !(getModel() instanceof RootDataElement);
    }

    public boolean enableSelect() {
        return !(getModel() instanceof RootDataElement);
    }

    public boolean enableHover() {
        if (getModel() != null && getModel().isEnableHover()) {
            return true;
        }
        return false;
    }

    public void dispose() {
        // Disposes the model along with the figure, then detaches every child figure.
        getModel().dispose();
        removeAll();
    }

    public void setHoverColor(IFigure fig, boolean enter) {
        // Colors the given figure, not necessarily this one, and does nothing when hover is off.
        if (enableHover()) {
            if (enter) {
                fig.setBackgroundColor(ColorConstants.lightBlue);
            } else {
                fig.setBackgroundColor(null);
            }
        }
    }

    public Image getElementImage() {
        return (Image) getModel().getImage();
    }

}
