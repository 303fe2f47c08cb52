/*
 * Looks up this plugin's localized UI strings by key, delegating to MessagesCore with the plugin
 * id and the "messages" bundle.
 */
package org.talend.designer.cdc.i18n;

import java.util.ResourceBundle;

import org.talend.commons.i18n.MessagesCore;

public class Messages extends MessagesCore {

    private static final String BUNDLE_NAME = "messages"; //$NON-NLS-1$

    private static final String PLUGIN_ID = "org.talend.designer.cdc"; //$NON-NLS-1$

    /**
     * Loaded at class initialization; getBundle throws MissingResourceException if no bundle with
     * this name exists.
     */
    private static ResourceBundle resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME);

    public static String getString(String key) {
        return getString(key, PLUGIN_ID, resourceBundle);
    }

    /**
     * Forwards the extra arguments to MessagesCore with the key, so they can be filled into the
     * message.
     */
    public static String getString(String key, Object... args) {
        return MessagesCore.getString(key, PLUGIN_ID, resourceBundle, args);
    }
}
