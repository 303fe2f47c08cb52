/*
 * Looks up localized strings for this plugin through MessagesCore, using a "messages" bundle
 * loaded once at class initialization.
 */
package org.talend.designer.mapreduce.i18n;

import java.util.ResourceBundle;

import org.talend.commons.i18n.MessagesCore;

public class Messages extends MessagesCore{

    private static final String BUNDLE_NAME = "messages"; //$NON-NLS-1$

    private static final String PLUGIN_ID = "org.talend.designer.mapreduce";

    /**
     * Uses the literal rather than BUNDLE_NAME; both hold "messages".
     */
    private static ResourceBundle resourceBundle = ResourceBundle.getBundle("messages"); //$NON-NLS-1$

    public static String getString(String key) {
        return getString(key, PLUGIN_ID, resourceBundle);
    }

    /**
     * MessagesCore substitutes the arguments into the text it finds for the key.
     */
    public static String getString(String key, Object... arguments) {
        return MessagesCore.getString(key, PLUGIN_ID, resourceBundle, arguments);
    }
}
