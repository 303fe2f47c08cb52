// Stand-in for the studio host: a branch of a draw2d tree: its node figure and, beside or below it, the pane of its child branches.
package org.talend.commons.ui.swt.geftree.figure;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ToolbarLayout;

public class TreeBranch extends Figure {

    private final IFigure node;

    private final Figure contentsPane = new Figure();

    private final boolean enableExpand;

    private boolean expanded = true;

    private int alignment;

    private int style;

    private int lineStyle;

    public TreeBranch(IFigure node, boolean enableExpand) {
        this.node = node;
        this.enableExpand = enableExpand;
        setLayoutManager(new ToolbarLayout(true));
        contentsPane.setLayoutManager(new ToolbarLayout(false));
        add(node);
        add(contentsPane);
    }

    public IFigure getNode() {
        return node;
    }

    public IFigure getContentsPane() {
        return contentsPane;
    }

    public boolean isEnableExpand() {
        return enableExpand;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        contentsPane.setVisible(expanded);
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(int lineStyle) {
        this.lineStyle = lineStyle;
    }
}
