// Stand-in for the studio host: the messages of the repository plug-in (read from the bundle "messages").
package org.talend.core.repository.i18n;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class Messages {

    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("messages"); //$NON-NLS-1$

    private Messages() {
    }

    public static String getString(String key) {
        try {
            return BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }
}
