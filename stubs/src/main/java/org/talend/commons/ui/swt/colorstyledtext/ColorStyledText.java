// Stand-in for the studio host: a styled text that colours the code of a language (here: plain styled text).
package org.talend.commons.ui.swt.colorstyledtext;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;

public class ColorStyledText extends StyledText {

    private final String language;

    public ColorStyledText(Composite parent, int style, IPreferenceStore store, String language) {
        super(parent, style);
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }
}
