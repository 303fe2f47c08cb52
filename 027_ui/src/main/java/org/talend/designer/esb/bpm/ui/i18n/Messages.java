/*
 * Looks up localized UI strings in the "messages" resource bundle under this plugin's ID through
 * the MessagesCore helpers. The varargs overload also fills message placeholders from the given
 * arguments.
 */
package org.talend.designer.esb.bpm.ui.i18n;

import java.util.ResourceBundle;

import org.talend.commons.i18n.MessagesCore;

public class Messages extends MessagesCore {

    private static final String BUNDLE_NAME = "messages"; //$NON-NLS-1$
	private static final String PLUGIN_ID = "org.talend.designer.esb.bpm.ui"; 
    /**
     * The bundle is loaded once, when the class is initialized, and shared by both lookups.
     */
    private static ResourceBundle resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME); //$NON-NLS-1$

    public static String getString(String key) {
        return getString(key, PLUGIN_ID, resourceBundle);
    }

    public static String getString(String key, Object... arguments) {
        return getString(key, PLUGIN_ID, resourceBundle, arguments);
    }

}
