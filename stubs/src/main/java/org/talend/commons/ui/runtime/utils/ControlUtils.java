// Stand-in for the studio host: reads the text of a control.
package org.talend.commons.ui.runtime.utils;

import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public final class ControlUtils {

    private ControlUtils() {
    }

    public static String getText(Control control) {
        if (control instanceof Text) {
            return ((Text) control).getText();
        } else if (control instanceof Combo) {
            return ((Combo) control).getText();
        } else if (control instanceof CCombo) {
            return ((CCombo) control).getText();
        }
        return null;
    }
}
