/*
 * Gives property-sheet fields made of a single button a shared createControl. The subclass builds
 * the button; this class places it in the form layout, registers it under the parameter name, and
 * routes each selection to executeButtonCommand. Row height is measured with a throwaway push
 * button. refresh does nothing, so the parameter never updates the button after it is created.
 */
package org.talend.designer.core.ui.editor.properties.controllers;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.ui.properties.tab.IDynamicProperty;

/**
 * A property-sheet field that is one button: the subclass makes the button and runs what a press does.
 */
public abstract class AbstractButtonController extends AbstractElementPropertySectionController {

    public AbstractButtonController(IDynamicProperty dp) {
        super(dp);
    }

    protected abstract Button createButton(IElementParameter param, Composite subComposite);

    protected abstract void executeButtonCommand(Button button);

    @Override
    public Control createControl(Composite subComposite, IElementParameter param, int numInRow, int nbInRow, int top,
            Control lastControl) {
        Button button = createButton(param, subComposite);
        FormData data = new FormData();
        // The button sits to the right of the previous control, or else at its column's share of
        // the width: numInRow 2 of nbInRow 3 gives (2-1)*100/3 = 33 percent.
        data.left = lastControl != null ? new FormAttachment(lastControl, 0)
                : new FormAttachment((numInRow - 1) * 100 / nbInRow, 0);
        data.top = new FormAttachment(0, top);
        button.setLayoutData(data);
        // Every selection event runs the subclass's command with this button.
        button.addListener(SWT.Selection, e -> executeButtonCommand(button));
        hashCurControls.put(param.getName(), button);
        return button;
    }

    @Override
    public int estimateRowSize(Composite subComposite, IElementParameter param) {
        // A temporary button is created only to measure its preferred height, then disposed at
        // once.
        Button probe = new Button(subComposite, SWT.PUSH);
        int size = probe.computeSize(SWT.DEFAULT, SWT.DEFAULT).y;
        probe.dispose();
        return size;
    }

    @Override
    public void refresh(IElementParameter param, boolean checkErrorsWhenViewRefreshed) {
    }
}
