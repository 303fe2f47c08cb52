// Stand-in for the studio host: the root branch of a draw2d tree, laid out horizontally or vertically.
package org.talend.commons.ui.swt.geftree.figure;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ToolbarLayout;

public class TreeRoot extends TreeBranch {

    private boolean horizontal;

    public TreeRoot(IFigure node) {
        super(node, true);
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
        setLayoutManager(new ToolbarLayout(horizontal));
    }
}
