/*
 * Resolves this plug-in's localized strings from the "messages" resource bundle. It passes the
 * plug-in id and the bundle to the shared MessagesCore lookup; the varargs overload also fills in
 * arguments.
 */
package org.talend.designer.brms.i18n;

import java.util.ResourceBundle;

import org.talend.commons.i18n.MessagesCore;

public class Messages extends MessagesCore {

    private static final String BUNDLE_NAME = "messages";

    private static final String PLUGIN_ID = "org.talend.designer.brms";

    private static ResourceBundle resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME);

    public static String getString(String key) {
        return getString(key, PLUGIN_ID, resourceBundle);
    }

    public static String getString(String key, Object... args) {
        return getString(key, PLUGIN_ID, resourceBundle, args);
    }
}
