/*
 * Figure for a connection element that adds an HTML line of connection information after the
 * inherited title.
 */
package org.talend.designer.analysis.model.figures;

import org.eclipse.draw2d.Figure;
import org.talend.designer.analysis.model.ConnectionDataElement;

public class ConnectionDataElementFigure extends DataElementFigure {

    public ConnectionDataElementFigure(ConnectionDataElement model) {
        super(model);
    }

    @Override
    public ConnectionDataElement getModel() {
        return (ConnectionDataElement) super.getModel();
    }

    @Override
    protected void initTitleFigure() {
        super.initTitleFigure();
        // Unlike the title, no fallback figure is made here, so a null result simply adds nothing.
        Figure connFig = getFigureFactory().createHtmlFigure(getModel().createConnInfor(true));
        if (connFig != null) {
            add(connFig);
        }
    }

}
