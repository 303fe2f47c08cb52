/*
 * Looks up the Spark designer plug-in's localized strings in one resource bundle, loaded when the
 * class initializes, and tags every lookup with the plug-in id.
 */
package org.talend.designer.spark.i18n;

import java.util.ResourceBundle;

import org.talend.commons.i18n.MessagesCore;

/** The strings of the Spark designer plug-in. */
public class Messages extends MessagesCore {

    private static final String BUNDLE_NAME = "org.talend.designer.spark.i18n.messages"; //$NON-NLS-1$

    private static final String PLUGIN_ID = "org.talend.designer.spark"; //$NON-NLS-1$

    private static final ResourceBundle resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME);

    public static String getString(String key) {
        return getString(key, PLUGIN_ID, resourceBundle);
    }

    /**
     * Passes the arguments along with the key to the MessagesCore lookup.
     */
    public static String getString(String key, Object... args) {
        return getString(key, PLUGIN_ID, resourceBundle, args);
    }
}
