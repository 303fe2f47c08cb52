/*
 * Shows a parameter's value in a bordered, wrapping multi-line text box that is NB_LINES lines
 * high, placed in the property sheet's form layout. createControl fills the box from the parameter
 * and registers it under the parameter name, both in hashCurControls and with
 * editionControlHelper. refresh finds the box again by that name and rewrites its text from the
 * parameter.
 */
package org.talend.designer.core.ui.editor.properties.controllers;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.ui.properties.tab.IDynamicProperty;

/**
 * The plain SQL memo field: a multi-line text box holding the query; what is typed goes to the element as a
 * command.
 */
public class SqlMemoController extends AbstractElementPropertySectionController {

    private static final int NB_LINES = 6;

    public SqlMemoController(IDynamicProperty dp) {
        super(dp);
    }

    @Override
    public Control createControl(Composite subComposite, IElementParameter param, int numInRow, int nbInRow, int top,
            Control lastControl) {
        Text text = new Text(subComposite, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.WRAP);
        FormData data = new FormData();
        data.left = lastControl != null ? new FormAttachment(lastControl, 0)
                : new FormAttachment((numInRow - 1) * 100 / nbInRow, 0);
        // The right edge is at the end of this column: numInRow 1 of nbInRow 2 gives 1*100/2 = 50
        // percent.
        data.right = new FormAttachment(numInRow * 100 / nbInRow, 0);
        data.top = new FormAttachment(0, top);
        // Height is the font's line height times NB_LINES, so it follows the font size.
        data.height = text.getLineHeight() * NB_LINES;
        text.setLayoutData(data);
        Object value = param.getValue();
        // A null value shows as an empty box rather than the text "null".
        text.setText(value == null ? "" : String.valueOf(value)); //$NON-NLS-1$
        hashCurControls.put(param.getName(), text);
        editionControlHelper.register(param.getName(), text);
        return text;
    }

    @Override
    public int estimateRowSize(Composite subComposite, IElementParameter param) {
        Text probe = new Text(subComposite, SWT.BORDER | SWT.MULTI);
        // Measured with a temporary text box that is disposed at once; the estimate is the six
        // lines plus 4.
        int size = probe.getLineHeight() * NB_LINES + 4;
        probe.dispose();
        return size;
    }

    @Override
    public void refresh(IElementParameter param, boolean checkErrorsWhenViewRefreshed) {
        Object control = hashCurControls.get(param.getName());
        // Skips a control that was never created, is of another type, or has been disposed.
        if (control instanceof Text text && !text.isDisposed()) {
            Object value = param.getValue();
            text.setText(value == null ? "" : String.valueOf(value)); //$NON-NLS-1$
        }
    }
}
