// Stand-in for the studio host: a figure showing a short HTML text on the canvas.
package org.talend.commons.ui.utils.workbench.gef;

import org.eclipse.draw2d.Figure;

public class SimpleHtmlFigure extends Figure {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
