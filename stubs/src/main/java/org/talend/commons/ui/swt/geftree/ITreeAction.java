// Stand-in for the studio host: what a figure of a draw2d tree answers to selection and hover.
package org.talend.commons.ui.swt.geftree;

import org.eclipse.draw2d.IFigure;

public interface ITreeAction {

    boolean enableSelect();

    boolean enableDoubleClick();

    boolean enableHover();

    void setSelected(boolean selected);

    void setHoverColor(IFigure figure, boolean enter);
}
