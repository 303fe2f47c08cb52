// Stand-in for the studio host: the controller of a text field (a label and a text box showing the value).
package org.talend.designer.core.ui.editor.properties.controllers;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.ui.properties.tab.IDynamicProperty;

public class TextController extends AbstractElementPropertySectionController {

    public TextController(IDynamicProperty dp) {
        super(dp);
    }

    @Override
    public Control createControl(Composite subComposite, IElementParameter param, int numInRow, int nbInRow, int top,
            Control lastControl) {
        CLabel label = getWidgetFactory().createCLabel(subComposite, param.getDisplayName());
        FormData data = new FormData();
        data.left = lastControl != null ? new FormAttachment(lastControl, 0)
                : new FormAttachment((numInRow - 1) * 100 / nbInRow, 0);
        data.top = new FormAttachment(0, top);
        label.setLayoutData(data);

        Text text = new Text(subComposite, SWT.BORDER);
        data = new FormData();
        data.left = new FormAttachment(label, 0, SWT.RIGHT);
        data.right = new FormAttachment(numInRow * 100 / nbInRow, 0);
        data.top = new FormAttachment(0, top);
        text.setLayoutData(data);
        Object value = param.getValue();
        text.setText(value == null ? "" : String.valueOf(value));
        hashCurControls.put(param.getName(), text);
        editionControlHelper.register(param.getName(), text);
        dynamicProperty.setCurRowSize(text.computeSize(SWT.DEFAULT, SWT.DEFAULT).y + 4);
        return text;
    }

    @Override
    public int estimateRowSize(Composite subComposite, IElementParameter param) {
        Text probe = new Text(subComposite, SWT.BORDER);
        int size = probe.computeSize(SWT.DEFAULT, SWT.DEFAULT).y + 4;
        probe.dispose();
        return size;
    }

    @Override
    public void refresh(IElementParameter param, boolean checkErrorsWhenViewRefreshed) {
        Text text = (Text) hashCurControls.get(param.getName());
        if (text != null && !text.isDisposed()) {
            Object value = param.getValue();
            text.setText(value == null ? "" : String.valueOf(value));
        }
    }
}
