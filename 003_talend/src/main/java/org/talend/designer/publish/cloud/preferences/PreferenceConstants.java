/*
 * Key names and a few default values for the plugin preference store, read and written by
 * PreferenceInitializer and PreferencePage.
 */
package org.talend.designer.publish.cloud.preferences;

public interface PreferenceConstants {

    public static final String SERVICE_URL = "ipaas_service_url"; //$NON-NLS-1$

    public static final String USE_TOKEN_AUTHENTICATION = "use_token_authentication"; //$NON-NLS-1$

    /**
     * PreferencePage stores only a fixed placeholder under this key; the token itself goes through
     * TalendCloudPreferencesUtil.
     */
    public static final String SERVICE_TOKEN = "service_token"; //$NON-NLS-1$

    public static final String SERVICE_USERNAME = "service_username"; //$NON-NLS-1$

    public static final String SERVICE_USERNAME_DEFAULT = "user@account"; //$NON-NLS-1$

    public static final String SERVICE_PASSWORD = ""; //$NON-NLS-1$

    public static final String SERVICE_PASSWORD_DEFAULT = "password"; //$NON-NLS-1$

    /**
     * Boolean key saved from the page's skip-commit-status check box in both connection modes.
     */
    public static final String CHECK_COMMIT_STATUS_SKIP = "check_commit_status_skip"; //$NON-NLS-1$

    public static final String URL = "url"; //$NON-NLS-1$

    public static final String STUDIO_CLOUD_CONNECTION = "studio_cloud_connection"; //$NON-NLS-1$

    public static final String INVENTORY = "inventory"; //$NON-NLS-1$

}
