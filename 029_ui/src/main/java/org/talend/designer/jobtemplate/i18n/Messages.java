/*
 * Looks up the plug-in's translated strings: both getString overloads pass the key, the plug-in id
 * and one bundle, loaded once when the class loads, to MessagesCore, and the second also passes
 * its format arguments.
 */
package org.talend.designer.jobtemplate.i18n;

import java.util.ResourceBundle;

import org.talend.commons.i18n.MessagesCore;

/**
 * The messages of the job template plug-in.
 */
public class Messages extends MessagesCore {

    private static final String BUNDLE_NAME = "messages"; //$NON-NLS-1$

    private static final String PLUGIN_ID = "org.talend.designer.jobtemplate"; //$NON-NLS-1$

    private static ResourceBundle resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME);

    public static String getString(String key) {
        return getString(key, PLUGIN_ID, resourceBundle);
    }

    public static String getString(String key, Object... args) {
        return MessagesCore.getString(key, PLUGIN_ID, resourceBundle, args);
    }
}
