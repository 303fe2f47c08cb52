/*
 * Looks up localized strings for this plug-in from the messages bundle, delegating lookup and
 * formatting to MessagesCore with the plug-in id; the bundle is loaded once when the class is
 * first used.
 */
package org.talend.designer.tdqrule.i18n;

import java.util.ResourceBundle;

import org.talend.commons.i18n.MessagesCore;

@SuppressWarnings("all")
public class Messages extends MessagesCore {

    private static final String PLUGIN_ID = "org.talend.designer.tdqrule";

    private static ResourceBundle resourceBundle = ResourceBundle.getBundle("messages"); //$NON-NLS-1$

    public static String getString(String key) {
        return getString(key, PLUGIN_ID, resourceBundle);
    }

    public static String getString(String key, Object... args) {
        return MessagesCore.getString(key, PLUGIN_ID, resourceBundle, args);
    }

}
