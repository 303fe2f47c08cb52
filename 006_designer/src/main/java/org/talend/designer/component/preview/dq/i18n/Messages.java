/*
 * Looks up the data-quality preview strings in one resource bundle, loaded when the class
 * initializes, and tags every lookup with the preview plug-in's id.
 */
package org.talend.designer.component.preview.dq.i18n;

import java.util.ResourceBundle;

import org.talend.commons.i18n.MessagesCore;

public class Messages extends MessagesCore {

    private static final String BUNDLE_NAME = "org.talend.designer.component.preview.dq.i18n.messages"; //$NON-NLS-1$

    private static final String PLUGIN_ID = "org.talend.designer.component.preview"; //$NON-NLS-1$

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    public static String getString(String key) {
        return getString(key, PLUGIN_ID, RESOURCE_BUNDLE);
    }

    /**
     * Passes the arguments along with the key to the MessagesCore lookup.
     */
    public static String getString(String key, Object... args) {
        return MessagesCore.getString(key, PLUGIN_ID, RESOURCE_BUNDLE, args);
    }
}
