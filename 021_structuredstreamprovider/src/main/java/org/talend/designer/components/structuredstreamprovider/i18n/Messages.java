/*
 * Looks up localized strings for this plugin from the "messages" resource bundle and hands the
 * lookup and formatting to MessagesCore.
 */
package org.talend.designer.components.structuredstreamprovider.i18n;

import java.util.ResourceBundle;

import org.talend.commons.i18n.MessagesCore;

public class Messages extends MessagesCore {

    private static final String BUNDLE_NAME = "messages"; //$NON-NLS-1$

    private static final String PLUGIN_ID = "org.talend.designer.components.structuredstreamprovider";

    /**
     * Loaded once during class initialization. If the bundle cannot be found,
     * ResourceBundle.getBundle throws at that point.
     */
    private static ResourceBundle resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME);

    public static String getString(String key) {
        return getString(key, PLUGIN_ID, resourceBundle);
    }

    /**
     * The arguments are passed to MessagesCore to be substituted into the message found for the
     * key.
     */
    public static String getString(String key, Object... arguments) {
        return MessagesCore.getString(key, PLUGIN_ID, resourceBundle, arguments);
    }

}
