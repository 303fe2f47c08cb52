/*
 * Looks up localised strings in this plug-in's message bundle, either plain or filled with
 * MessageFormat arguments.
 */
package org.talend.designer.core.i18n;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The strings of the designer core plug-in, from its bundle org.talend.designer.core.i18n.messages.
 */
public final class Messages {

    public static final String BUNDLE_NAME = "org.talend.designer.core.i18n.messages"; //$NON-NLS-1$

    /**
     * Loaded once, when the class initialises; if the bundle is missing, class initialisation
     * fails.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private Messages() {
    }

    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // A missing key returns the key between exclamation marks instead of throwing, so
            // "foo" gives "!foo!".
            return '!' + key + '!';
        }
    }

    public static String getString(String key, Object... args) {
        // The lookup happens first, so a missing key is formatted as "!key!".
        return java.text.MessageFormat.format(getString(key), args);
    }
}
