/*
 * Reads and writes cloud publishing settings: a service token kept in an Eclipse secure-storage
 * node, and a URL and flags kept in the plugin's plain preference store. One shared instance is
 * created lazily, and at that point it records whether the currently selected login connection is
 * a cloud connection. When the user is signed in through the cloud sign-on service, the token
 * comes from that service. Otherwise the token is the password in the connection details' JSON,
 * and the inventory URL is derived from that JSON's dynamic fields.
 */
package org.talend.designer.publish.cloud.preferences;

import java.io.IOException;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;
import org.eclipse.equinox.security.storage.ISecurePreferences;
import org.eclipse.equinox.security.storage.SecurePreferencesFactory;
import org.eclipse.equinox.security.storage.StorageException;
import org.eclipse.jface.preference.IPreferenceStore;
import org.talend.commons.CommonsPlugin;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.core.model.general.ConnectionBean;
import org.talend.core.service.ICloudSignOnService;
import org.talend.designer.publish.cloud.PluginActivator;
import org.talend.repository.ui.login.LoginHelper;
import org.talend.utils.string.DigestUtil;

public class TalendCloudPreferencesUtil {

    private static Logger LOGGER = Logger.getLogger(TalendCloudPreferencesUtil.class);

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static TalendCloudPreferencesUtil instance;

    private ISecurePreferences securePreferencesStoreCloudNode;

    private IPreferenceStore preferencesStore = PluginActivator.getDefault().getPreferenceStore();

    private boolean isCloudLogin;

    public TalendCloudPreferencesUtil() {
        securePreferencesStoreCloudNode = SecurePreferencesFactory.getDefault()
                .node("org.talend.designer.publish.cloud.preferences.PreferencePage"); //$NON-NLS-1$

        // Evaluated only once, in the constructor, so a connection selected later does not change
        // isCloudLogin.
        isCloudLogin = LoginHelper.isCloudConnection(LoginHelper.getInstance().getCurrentSelectedConnBean());
    }

    public static TalendCloudPreferencesUtil getInstance() {
        if (instance == null) {
            instance = new TalendCloudPreferencesUtil();
        }
        return instance;
    }

    public String getServiceToken() throws StorageException {
        // Returns an empty string when no token has been stored.
        return securePreferencesStoreCloudNode.get("service_token", ""); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public void setServiceToken(String token) throws StorageException, IOException {
        // The true flag asks secure storage to encrypt the value, and the flush persists it
        // immediately.
        securePreferencesStoreCloudNode.put("service_token", token, true); //$NON-NLS-1$
        securePreferencesStoreCloudNode.flush();
    }

    public ISecurePreferences getSecurePreferencesStoreCloudNode() {
        return securePreferencesStoreCloudNode;
    }

    /**
     * Returns false only when both the URL and the stored token are non-empty. If either one is
     * missing, the settings count as default.
     */
    public boolean isDefaultPreference() throws StorageException {
        String serviceUrl = preferencesStore.getString("ipaas_service_url"); //$NON-NLS-1$
        if (StringUtils.isEmpty(serviceUrl) == false && StringUtils.isEmpty(getServiceToken()) == false) {
            return false;
        }
        return true;
    }

    public boolean isValuesAllDefaults() {
        // Looks only at the plain store. Its service_token key is separate from the token held in
        // secure storage.
        if (preferencesStore.isDefault("use_token_authentication") //$NON-NLS-1$
                && preferencesStore.isDefault("ipaas_service_url") //$NON-NLS-1$
                && preferencesStore.isDefault("service_token")) { //$NON-NLS-1$
            return true;
        }
        return false;
    }

    public boolean skipCheckCommitStatus() {
        return preferencesStore.getBoolean("check_commit_status_skip"); //$NON-NLS-1$
    }

    private boolean isDefaultToken() {
        try {
            return StringUtils.isEmpty(getServiceToken());
        } catch (StorageException e) {
            // ignore and return
            return true;
        }
    }

    public boolean isCloudLogin() {
        return isCloudLogin;
    }

    public String getServiceTokenWhenCloudLogin() throws IOException {
        try {
            if (ICloudSignOnService.get() != null && ICloudSignOnService.get().isSignViaCloud()) {
                String token = ICloudSignOnService.get().getLatestToken().getAccessToken();
                // The raw token is never logged; debug mode logs only its SHA-256 hex digest.
                if (CommonsPlugin.isDebugMode()) {
                    LOGGER.info("SHA256 of token is:" + DigestUtil.sha256Hex(token.getBytes())); //$NON-NLS-1$
                }
                return token;
            }
        } catch (Exception e) {
            ExceptionHandler.process(e);
            // Any failure here, including a missing latest token, is reported and then rethrown as
            // an IOException.
            throw new IOException(e);
        }

        // Used when there is no sign-on service or the user did not sign in through it: the
        // password field of the connection details is cast to a String.
        return (String) getConnectionFieldsMapFromCloudLogin().get("password"); //$NON-NLS-1$
    }

    public String getInventoryURLWhenCloudLogin() throws IOException {
        // For example, a url ending in "/studio_cloud_connection" becomes one ending in
        // "/inventory". Every occurrence of that text is replaced.
        return (String) getDynamicFieldsMapFromCloudLogin().get("url") //$NON-NLS-1$
                .replace("studio_cloud_connection", "inventory"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> getConnectionFieldsMapFromCloudLogin() throws IOException {
        ConnectionBean currentSelectedConnBean = LoginHelper.getInstance().getCurrentSelectedConnBean();
        // Parses the string form of the connection details as a JSON object into an untyped map.
        return new ObjectMapper().readValue(currentSelectedConnBean.getConDetails().toString(), Map.class);
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> getDynamicFieldsMapFromCloudLogin() throws IOException {
        // Expects dynamicFields to be a nested JSON object. If the key is missing, the result is
        // null.
        return (Map<String, String>) getConnectionFieldsMapFromCloudLogin().get("dynamicFields"); //$NON-NLS-1$
    }

}
