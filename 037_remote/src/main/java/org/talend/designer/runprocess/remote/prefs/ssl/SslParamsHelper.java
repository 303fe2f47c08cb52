/*
 * Reads and writes SSL parameters as a table in the plugin preference store. Values flagged as
 * passwords are encrypted when stored and decrypted when read. It also finds which job servers use
 * a given SSL id, both locally defined servers and stored server-to-SSL rows. Everything runs
 * through one shared, lazily created instance.
 */
package org.talend.designer.runprocess.remote.prefs.ssl;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.eclipse.jface.preference.IPreferenceStore;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.commons.ui.swt.preferences.AbstractPreferencesHelperForTable;
import org.talend.commons.utils.data.bean.IBeanPropertyAccessors;
import org.talend.designer.runprocess.remote.RunRemoteProcessPlugin;
import org.talend.designer.runprocess.remote.model.NetworkConfiguration;
import org.talend.designer.runprocess.remote.model.RemoteServerSslConfig;
import org.talend.designer.runprocess.remote.model.SslParameter;
import org.talend.designer.runprocess.remote.model.TargetExecutionConfiguration;
import org.talend.designer.runprocess.remote.prefs.jobserver.RemoteServerSslConfigPrefsHelper;
import org.talend.designer.runprocess.remote.prefs.jobserver.RemoteServersModel;
import org.talend.designer.runprocess.remote.prefs.jobserver.RunRemoteProcessPrefsHelper;

public final class SslParamsHelper extends AbstractPreferencesHelperForTable {

    private static SslParamsHelper instance;

    public static SslParamsHelper getInstance() {
	if (instance == null) {
	    instance = new SslParamsHelper();
	}
	return instance;
    }

    protected SslParamsHelper() {
    }

    @Override
    public IPreferenceStore getPreferenceStore() {
	return RunRemoteProcessPlugin.getDefault().getPreferenceStore();
    }

    @Override
    public List<IBeanPropertyAccessors> getBeanPropertyAccessors() {
	return createSslParametersBeanPropertyAccessors();
    }

    /**
     * Returns the parameters stored under prefName, parsed through this helper's accessors.
     */
    public List<SslParameter> loadSslParametersFromPreferences(String prefName) {
	return loadTableData(prefName, new SslParameterModel());
    }

    /**
     * Create SSL parameter bean property accessors to get / set properties.
     */
    protected List<IBeanPropertyAccessors> createSslParametersBeanPropertyAccessors() {
	// Four accessors in this order: SSL id, property name, password flag, value.
	List<IBeanPropertyAccessors> list = new ArrayList<>();
	list.add(new IBeanPropertyAccessors<SslParameter, String>() {

	    @Override
	    public String get(SslParameter bean) {
		return Optional.ofNullable(bean.getSslId()).orElse("").trim();
	    }

	    @Override
	    public void set(SslParameter bean, String value) {
		bean.setSslId(Optional.ofNullable(value).orElse(""));
	    }
	});
	list.add(new IBeanPropertyAccessors<SslParameter, String>() {

	    @Override
	    public String get(SslParameter bean) {
		return Optional.ofNullable(bean.getPropertyName()).orElse("").trim();
	    }

	    @Override
	    public void set(SslParameter bean, String value) {
		bean.setPropertyName(Optional.ofNullable(value).orElse(""));
	    }
	});
	list.add(new IBeanPropertyAccessors<SslParameter, String>() {

	    @Override
	    public String get(SslParameter bean) {
		// The flag is stored as "true" or "false". Boolean.parseBoolean reads any other text,
		// including null, as false.
		return String.valueOf(bean.isPassword());
	    }

	    @Override
	    public void set(SslParameter bean, String value) {
		bean.setIsPassword(Boolean.parseBoolean(value));
	    }

	});
	// Comes after the flag accessor: its setter reads isPassword, so the flag must already be set
	// on the bean for a password to be decrypted.
	list.add(new IBeanPropertyAccessors<SslParameter, String>() {

	    @Override
	    public String get(SslParameter bean) {
		// Password values are written encrypted. Other values are trimmed, and a null value stays
		// null.
		if (bean.isPassword()) {
		    return bean.encrypt(bean.getPropertyValue());
		} else {
		    String value = bean.getPropertyValue();
		    if (value != null)
			value = value.trim();
		    return value;
		}
	    }

	    @Override
	    public void set(SslParameter bean, String value) {
		// If decrypt fails, it returns the raw input, so the stored text is kept as the value
		// rather than being lost.
		String propertyValue = value;
		try {
		    if (bean.isPassword()) {
			propertyValue = bean.decrypt(value);
		    }
		} catch (Exception e) {
		    ExceptionHandler.process(e);
		}
		bean.setPropertyValue(propertyValue);
	    }

	});
	return list;
    }

    /**
     * Appends to the two caller-supplied lists without clearing them. The first gets locally
     * defined servers, those with a null remote id, whose SSL id equals sslId. The second gets
     * every stored server-to-SSL row with that id. sslId must be non-null because equals is called
     * on it, and both lists are rebuilt from preferences on every call.
     */
    public void getEffectedSslConfigs(String sslId, List<TargetExecutionConfiguration> effectedSslForLocalConfiguredJobServers,
	    List<RemoteServerSslConfig> effectedSslForRemoteConfiguredJobServers) {
	List<NetworkConfiguration> storedNetConfigs = RunRemoteProcessPrefsHelper.getInstance().loadTableData(
		"REMOTE_SERVERS", new RemoteServersModel());
	if (storedNetConfigs != null) {
	    for (NetworkConfiguration netConfig : storedNetConfigs) {
		if (netConfig instanceof TargetExecutionConfiguration) {
		    TargetExecutionConfiguration targetConfig = (TargetExecutionConfiguration) netConfig;
		    if (targetConfig.getRemoteId() == null && sslId.equals(targetConfig.getSslId())) {
			effectedSslForLocalConfiguredJobServers.add(targetConfig);
		    }
		}
	    }
	}
	List<RemoteServerSslConfig> storedEffectedRemoteServerSslConfigs = RemoteServerSslConfigPrefsHelper.getInstance()
		.loadRemoteServerSslConfigs();
	if (storedEffectedRemoteServerSslConfigs != null) {
	    for (RemoteServerSslConfig remoteServerSslConfig : storedEffectedRemoteServerSslConfigs) {
		if (sslId.equals(remoteServerSslConfig.getSslId())) {
		    effectedSslForRemoteConfiguredJobServers.add(remoteServerSslConfig);
		}
	    }
	}
    }

}
