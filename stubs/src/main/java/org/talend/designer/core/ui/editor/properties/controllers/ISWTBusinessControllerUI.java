// Stand-in for the studio host: what the property sheet asks of a field's controller.
package org.talend.designer.core.ui.editor.properties.controllers;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.talend.core.model.process.IElementParameter;

public interface ISWTBusinessControllerUI {

    Control createControl(Composite subComposite, IElementParameter param, int numInRow, int nbInRow, int top,
            Control lastControl);

    int estimateRowSize(Composite subComposite, IElementParameter param);

    void refresh(IElementParameter param, boolean checkErrorsWhenViewRefreshed);
}
