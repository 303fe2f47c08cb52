// Stand-in for the studio host: the strings of the repository plug-in, from the bundle "messages".
package org.talend.repository.i18n;

import java.util.ResourceBundle;

import org.talend.commons.i18n.MessagesCore;

public class Messages extends MessagesCore {

    private static final String PLUGIN_ID = "org.talend.repository"; //$NON-NLS-1$

    private static final ResourceBundle resourceBundle = ResourceBundle.getBundle("messages"); //$NON-NLS-1$

    public static String getString(String key) {
        return getString(key, PLUGIN_ID, resourceBundle);
    }

    public static String getString(String key, Object... args) {
        return getString(key, PLUGIN_ID, resourceBundle, args);
    }
}
