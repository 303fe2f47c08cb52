/*
 * Holds the string keys under which the plug-in's preference store keeps the service URL, the
 * token-authentication flag, the token, the username, the password and the accelerate flag, plus
 * default values for username and password. PreferenceInitializer registers defaults under all of
 * these keys but SERVICE_TOKEN.
 */
package org.talend.designer.components.ipaas.preferences;

/**
 * Constant definitions for plug-in preferences
 */
public interface PreferenceConstants {

    public static final String SERVICE_URL = "ipaas_service_url"; //$NON-NLS-1$

    public static final String USE_TOKEN_AUTHENTICATION = "use_token_authentication"; //$NON-NLS-1$

    public static final String SERVICE_TOKEN = "service_token"; //$NON-NLS-1$

    public static final String SERVICE_USERNAME = "service_username"; //$NON-NLS-1$

    public static final String SERVICE_USERNAME_DEFAULT = "user@account"; //$NON-NLS-1$

    public static final String SERVICE_PASSWORD = ""; //$NON-NLS-1$

    public static final String SERVICE_PASSWORD_DEFAULT = "password"; //$NON-NLS-1$

    public static final String SERVICE_ACCELERATE = "service_accelerate"; //$NON-NLS-1$

}
