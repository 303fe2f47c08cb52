// Stand-in for the studio host: the strings of the designer core plug-in, from the bundle "messages".
package org.talend.designer.core.i18n;

import java.util.ResourceBundle;

import org.talend.commons.i18n.MessagesCore;

public class Messages extends MessagesCore {

    private static final String PLUGIN_ID = "org.talend.designer.core"; //$NON-NLS-1$

    private static final ResourceBundle resourceBundle = ResourceBundle.getBundle("messages"); //$NON-NLS-1$

    public static String getString(String key) {
        return getString(key, PLUGIN_ID, resourceBundle);
    }

    public static String getString(String key, Object... args) {
        return getString(key, PLUGIN_ID, resourceBundle, args);
    }
}
