package org.talend.designer.sapelt.i18n;

import java.util.ResourceBundle;

import org.talend.commons.i18n.MessagesCore;

public class Messages extends MessagesCore {

	private static final String BUNDLE_NAME = "messages"; //$NON-NLS-1$

	private static final String PLUGIN_ID = "org.talend.designer.sapelt";

	/**
	 * Loaded once when the class initialises, so a missing "messages" bundle stops the class from
	 * loading at all.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
		// Do not instantiate
	}

	/**
	 * Get the string.
	 *
	 * @param key the key
	 * @return the string
	 */
	public static String getString(final String key) {
		// The lookup is delegated with this plugin's id, so the shared helper resolves keys
		// against this plugin's bundle.
		return MessagesCore.getString(key, PLUGIN_ID, RESOURCE_BUNDLE);
	}

	/**
	 * Get the string.
	 *
	 * @return the string
	 */
	public static String getString(String key, Object... args) {
		return MessagesCore.getString(key, PLUGIN_ID, RESOURCE_BUNDLE, args);
	}
}
