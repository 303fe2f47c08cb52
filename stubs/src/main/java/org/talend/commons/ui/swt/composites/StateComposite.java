// Stand-in for the studio host: the step guide of the template wizards: the steps, the current one marked.
package org.talend.commons.ui.swt.composites;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class StateComposite extends Composite {

    private final Label stateLabel;

    private String state;

    public StateComposite(Composite parent, int style, boolean isTarget, boolean isJoblet) {
        super(parent, style);
        setLayout(new FillLayout());
        stateLabel = new Label(this, SWT.WRAP);
    }

    /** Marks the step ("step2"...) as the current one. */
    public void refreshState(String step) {
        this.state = step;
        stateLabel.setText(step);
    }

    public String getState() {
        return state;
    }
}
