/*
 * Lists the SSL client properties the preference table offers as name suggestions, each with a
 * default value and a flag for whether its value is a secret to be masked. The table editor looks
 * up a row's name through getByPropertyName to decide whether to fill in the default value and
 * password flag when the name changes.
 */
package org.talend.designer.runprocess.remote.prefs.ssl;

import org.apache.commons.lang3.StringUtils;

public enum SslProperty {

    FORCE("org.talend.remote.client.ssl.force", "true", false),
    KEY_STORE("org.talend.remote.client.ssl.keyStore", "<client-keystore-path>", false),
    KEY_STORE_TYPE("org.talend.remote.client.ssl.keyStoreType", "PKCS12", false),
    /**
     * Password entries default to an empty string, so choosing one of them clears the row's value
     * until a secret is typed.
     */
    KEY_STORE_PASSWORD("org.talend.remote.client.ssl.keyStorePassword", "", true),
    KEY_PASSWORD("org.talend.remote.client.ssl.keyPassword", "", true),
    TRUST_STORE("org.talend.remote.client.ssl.trustStore", "<client-truststore-path>", false),
    TRUST_STORE_TYPE("org.talend.remote.client.ssl.trustStoreType", "PKCS12", false),
    TRUST_STORE_PASSWORD("org.talend.remote.client.ssl.trustStorePassword", "", true),
    DISABLE_PEER_TRUST("org.talend.remote.client.ssl.disablePeerTrust", "false", false),
    ENABLED_PROTOCOLS("org.talend.remote.client.ssl.enabled.protocols", "TLSv1.2,TLSv1.3", false);

    private String propertyName;

    private String defaultValue;

    private boolean isPassword;

    private SslProperty(String propertyName, String defaultValue, boolean isPassword) {
        this.propertyName = propertyName;
        this.defaultValue = defaultValue;
        this.isPassword = isPassword;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public boolean isPassword() {
        return this.isPassword;
    }

    public void setPassword(boolean isPassword) {
        this.isPassword = isPassword;
    }

    /**
     * Trims the input and then matches names exactly, case included; for example, the force name
     * padded with spaces yields FORCE. Returns null for null or for any name not listed.
     */
    public static SslProperty getByPropertyName(String propertyName) {
        if (propertyName == null) {
            return null;
        }
        propertyName = propertyName.trim();
        for (SslProperty prop : values()) {
            if (StringUtils.equals(prop.getPropertyName(), propertyName)) {
                return prop;
            }
        }
        return null;
    }

}
