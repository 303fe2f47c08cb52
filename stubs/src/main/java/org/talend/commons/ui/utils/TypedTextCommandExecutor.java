// Stand-in for the studio host: turns typing in a text control into commands, the first change of a burst
// through addNewCommand and the next ones through updateCommand; a space or return ends a burst.
package org.talend.commons.ui.utils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Control;
import org.talend.commons.ui.runtime.utils.ControlUtils;

public class TypedTextCommandExecutor {

    private String previousText;

    private boolean inBurst;

    protected KeyListener keyListener = new KeyAdapter() {

        @Override
        public void keyPressed(KeyEvent e) {
            if (e.character == ' ' || e.character == SWT.CR) {
                inBurst = false;
            }
        }
    };

    public void register(Control control) {
        control.addKeyListener(keyListener);
        control.addListener(SWT.Modify, e -> {
            String text = ControlUtils.getText(control);
            if (text == null || text.equals(previousText)) {
                return;
            }
            if (inBurst) {
                updateCommand(control);
            } else {
                inBurst = true;
                addNewCommand(control);
            }
            previousText = text;
        });
    }

    public void setPreviousText(String previousText) {
        this.previousText = previousText;
    }

    public void addNewCommand(Control control) {
    }

    public void updateCommand(Control control) {
    }
}
