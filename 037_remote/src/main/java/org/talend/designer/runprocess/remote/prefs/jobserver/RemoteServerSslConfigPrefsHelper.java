/*
 * Stores, in the plugin preference store under "REMOTE_SERVER_SSL_CONFIGS", which SSL
 * configuration each job server uses. Each row is identified by server name, host and port, and
 * the four bean accessors map those fields plus the SSL id. setupRemoteServerSslConfigs reads the
 * rows and assigns an SSL id to every given server, falling back to "default".
 * storeRemoteServerSslConfigFrom merges the SSL ids of edited servers back into the stored rows. A
 * single shared instance is reached through getInstance.
 */
package org.talend.designer.runprocess.remote.prefs.jobserver;

import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.commons.ui.swt.extended.table.ExtendedTableModel;
import org.talend.commons.ui.swt.preferences.AbstractPreferencesHelperForTable;
import org.talend.commons.utils.data.bean.IBeanPropertyAccessors;
import org.talend.designer.runprocess.remote.RunRemoteProcessPlugin;
import org.talend.designer.runprocess.remote.model.NetworkConfiguration;
import org.talend.designer.runprocess.remote.model.RemoteServerSslConfig;
import org.talend.designer.runprocess.remote.model.TargetExecutionConfiguration;
import org.talend.designer.runprocess.remote.prefs.ssl.SslConfiguration;

public final class RemoteServerSslConfigPrefsHelper extends AbstractPreferencesHelperForTable {

    /**
     * Shared instance, created lazily by getInstance; the constructor is private.
     */
    private static RemoteServerSslConfigPrefsHelper instance;

    public static RemoteServerSslConfigPrefsHelper getInstance() {
	if (instance == null) {
	    instance = new RemoteServerSslConfigPrefsHelper();
	}
	return instance;
    }

    private RemoteServerSslConfigPrefsHelper() {

    }

    @Override
    public IPreferenceStore getPreferenceStore() {
	return RunRemoteProcessPlugin.getDefault().getPreferenceStore();
    }

    @Override
    public List<IBeanPropertyAccessors> getBeanPropertyAccessors() {
	// Four accessors in this order: server name, host name, port, SSL id. The same list is used
	// both to read and to set bean fields.
	List<IBeanPropertyAccessors> list = new LinkedList<>();
	list.add(new IBeanPropertyAccessors<RemoteServerSslConfig, String>() {

	    @Override
	    public String get(RemoteServerSslConfig bean) {
		return bean.getServerName();
	    }

	    @Override
	    public void set(RemoteServerSslConfig bean, String value) {
		bean.setServerName(value);
	    }
	});
	list.add(new IBeanPropertyAccessors<RemoteServerSslConfig, String>() {

	    @Override
	    public String get(RemoteServerSslConfig bean) {
		return bean.getHostName();
	    }

	    @Override
	    public void set(RemoteServerSslConfig bean, String value) {
		bean.setHostName(value);
	    }
	});
	list.add(new IBeanPropertyAccessors<RemoteServerSslConfig, String>() {

	    @Override
	    public String get(RemoteServerSslConfig bean) {
		return Integer.toString(bean.getPort());
	    }

	    @Override
	    public void set(RemoteServerSslConfig bean, String value) {
		// Integer.parseInt throws NumberFormatException for a non-numeric or empty value, so a
		// stored port must be a plain integer string.
		bean.setPort(Integer.parseInt(value));
	    }
	});
	list.add(new IBeanPropertyAccessors<RemoteServerSslConfig, String>() {

	    @Override
	    public String get(RemoteServerSslConfig bean) {
		return bean.getSslId();
	    }

	    @Override
	    public void set(RemoteServerSslConfig bean, String value) {
		bean.setSslId(value);
	    }
	});
	return list;
    }

    @Override
    public ExtendedTableModel<RemoteServerSslConfig> createModule() {
	return new RemoteServerSslConfigModel();
    }

    /**
     * For each server, a stored row is looked up by key, for example name "srv", host "h1", port
     * 8000 gives "srv/h1/8000". The row's SSL id is used only if SslConfiguration currently knows
     * that id. Otherwise the missing id is logged and "default" is used. Servers with no row also
     * get "default", so every server leaves with a non-null SSL id. Preferences are read fresh on
     * every call.
     */
    public void setupRemoteServerSslConfigs(Collection<TargetExecutionConfiguration> remoteServerList) {
	List<RemoteServerSslConfig> beans = getInstance().loadRemoteServerSslConfigs();
	Map<String, RemoteServerSslConfig> sslConfigMap = buildRemoteServerSslConfigMap(beans);

	SslConfiguration sslConfiguration = SslConfiguration.load();

	for (TargetExecutionConfiguration targetConfig : remoteServerList) {
	    String key = getKey(targetConfig);
	    RemoteServerSslConfig sslConfig = sslConfigMap.get(key);
	    if (sslConfig != null) {
		String sslId = sslConfig.getSslId();
		if (sslConfiguration.getSslNameMap().containsKey(sslId)) {
		    targetConfig.setSslId(sslId);
		} else {
		    ExceptionHandler
			    .log(String.format("SSL configuration with id '%s' for '%s' is not found. Using default SSL configuration.",
				    sslId, key));
		    targetConfig.setSslId("default");
		}
	    } else {
		targetConfig.setSslId("default");
	    }
	}

    }

    /**
     * Must build the same format as getKey(RemoteServerSslConfig), because the two are compared as
     * map keys; the port is appended as its decimal digits.
     */
    public String getKey(TargetExecutionConfiguration targetConfig) {
	return targetConfig.getName() + '/' + targetConfig.getHost() + '/' + targetConfig.getPort();
    }

    public String getKey(RemoteServerSslConfig config) {
	return config.getServerName() + '/' + config.getHostName() + '/' + config.getPort();
    }

    public List<RemoteServerSslConfig> loadRemoteServerSslConfigs() {
	return loadTableData("REMOTE_SERVER_SSL_CONFIGS", new RemoteServerSslConfigModel());
    }

    /**
     * Later rows with the same key replace earlier ones. A null list gives an empty map. The map
     * values are the same objects as in the list, so changing one also changes the list entry.
     */
    private Map<String, RemoteServerSslConfig> buildRemoteServerSslConfigMap(List<RemoteServerSslConfig> configs) {
	Map<String, RemoteServerSslConfig> configMap = new Hashtable<>();
	if (configs != null) {
	    for (RemoteServerSslConfig config : configs) {
		String key = getKey(config);
		configMap.put(key, config);
	    }
	}
	return configMap;
    }

    /**
     * Servers that already have a row get their SSL id updated in place through the map. New
     * servers are appended as new rows. Rows for servers not passed in are kept, and entries that
     * are not TargetExecutionConfiguration are ignored. The whole list is then written back.
     */
    public void storeRemoteServerSslConfigFrom(List<NetworkConfiguration> configs) {
	// update
	List<RemoteServerSslConfig> existingConfigs = loadRemoteServerSslConfigs();
	Map<String, RemoteServerSslConfig> sslConfigMap = buildRemoteServerSslConfigMap(existingConfigs);
	for (NetworkConfiguration config : configs) {
	    if (config instanceof TargetExecutionConfiguration) {
		TargetExecutionConfiguration targetConfig = (TargetExecutionConfiguration) config;
		String key = getKey(targetConfig);
		RemoteServerSslConfig sslConfig = sslConfigMap.get(key);
		if (sslConfig != null) {
		    sslConfig.setSslId(targetConfig.getSslId());
		} else {
		    existingConfigs.add(new RemoteServerSslConfig(targetConfig.getName(), targetConfig.getHost(),
			    targetConfig.getPort(), targetConfig.getSslId()));
		}
	    }
	}
	storeRemoteServerSslConfigs(existingConfigs);
    }

    public void storeRemoteServerSslConfigs(List<RemoteServerSslConfig> configs) {
	storeTableData("REMOTE_SERVER_SSL_CONFIGS", configs);
    }

    public void clearRemoteServerSslConfigs() {
	// Replaces the stored table with an empty one, removing every server-to-SSL assignment.
	storeTableData("REMOTE_SERVER_SSL_CONFIGS", Collections.EMPTY_LIST);
    }

}
