/*
 * Resolves the analysis plug-in's display texts by key, passing each lookup to MessagesCore with
 * this plug-in's id and a bundle loaded once when the class is initialised.
 */
package org.talend.designer.analysis.i18n;

import java.util.ResourceBundle;

import org.talend.commons.i18n.MessagesCore;

/**
 * The texts of the analysis plug-in, read from its "messages" bundle.
 */
public class Messages extends MessagesCore {

    private static final String BUNDLE_NAME = "messages"; //$NON-NLS-1$

    private static final String PLUGIN_ID = "org.talend.designer.analysis"; //$NON-NLS-1$

    /**
     * ResourceBundle.getBundle throws MissingResourceException if no bundle named messages can be
     * found.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private Messages() {
    }

    public static String getString(final String key) {
        return MessagesCore.getString(key, PLUGIN_ID, RESOURCE_BUNDLE);
    }

    public static String getString(String key, Object... args) {
        return MessagesCore.getString(key, PLUGIN_ID, RESOURCE_BUNDLE, args);
    }
}
