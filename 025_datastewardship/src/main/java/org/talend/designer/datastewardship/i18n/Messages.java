/*
 * Resolves this plugin's localized strings from one shared bundle, passing the plugin id and
 * bundle to MessagesCore for each lookup; the varargs overload also forwards its arguments.
 */
package org.talend.designer.datastewardship.i18n;

import java.util.ResourceBundle;

import org.talend.commons.i18n.MessagesCore;

public class Messages extends MessagesCore {

    private static final String BUNDLE_NAME = "messages";//$NON-NLS-1$

    private static final String PLUGIN_ID = "org.talend.designer.datastewardship"; //$NON-NLS-1$

    /**
     * Loaded once at class initialization for the default locale; a missing bundle makes getBundle
     * throw MissingResourceException.
     */
    private static ResourceBundle resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME);

    /**
     * Get the String value for the given key.
     */
    public static String getString(String key) {
        return getString(key, PLUGIN_ID, resourceBundle);
    }

    public static String getString(String key, Object... args) {
        return MessagesCore.getString(key, PLUGIN_ID, resourceBundle, args);
    }

}
