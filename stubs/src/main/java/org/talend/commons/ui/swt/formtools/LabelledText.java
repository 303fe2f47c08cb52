// Stand-in for the studio host: a label and a text field side by side in a grid of two columns.
package org.talend.commons.ui.swt.formtools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class LabelledText {

    private final Label label;

    private final Text text;

    public LabelledText(Composite parent, String labelText) {
        this(parent, labelText, 1, SWT.BORDER | SWT.SINGLE);
    }

    /** horizontalSpan: the columns the text takes. */
    public LabelledText(Composite parent, String labelText, int horizontalSpan, int styleField) {
        label = new Label(parent, SWT.LEFT);
        label.setText(labelText);
        text = new Text(parent, styleField);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        data.horizontalSpan = horizontalSpan;
        text.setLayoutData(data);
    }

    public String getText() {
        return text.getText();
    }

    public void setText(String value) {
        text.setText(value == null ? "" : value); //$NON-NLS-1$
    }

    public void addModifyListener(ModifyListener listener) {
        text.addModifyListener(listener);
    }

    public void setVisible(boolean visible) {
        label.setVisible(visible);
        text.setVisible(visible);
    }
}
