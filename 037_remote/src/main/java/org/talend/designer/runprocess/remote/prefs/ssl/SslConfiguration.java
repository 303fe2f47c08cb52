/*
 * An in-memory snapshot of all SSL configurations, read from the preference store when it is
 * built. Names are kept in sslNameMap by id, and each id's parameters are grouped in
 * sslParameterMap. The maps are edited through the getters or deleteSslConfiguration, and save
 * writes both back under "SERVER_SSL" and "SERVER_SSL_PARAMS". Every call to load builds a new
 * snapshot.
 */
package org.talend.designer.runprocess.remote.prefs.ssl;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.talend.commons.utils.data.list.UniqueStringGenerator;
import org.talend.designer.runprocess.remote.i18n.Messages;
import org.talend.designer.runprocess.remote.model.SslName;
import org.talend.designer.runprocess.remote.model.SslParameter;

public class SslConfiguration {

    /**
     * Keyed by SSL id, in insertion order, so stored order is kept and the "default" entry is
     * appended last when it was not stored.
     */
    private LinkedHashMap<String, SslName> sslNameMap;

    /**
     * Parameters grouped by their SSL id; an id with no parameters has no entry.
     */
    private LinkedHashMap<String, List<SslParameter>> sslParameterMap;

    public static SslConfiguration load() {
	return new SslConfiguration();
    }

    private SslConfiguration() {
	sslNameMap = new LinkedHashMap<>();
	sslParameterMap = new LinkedHashMap<>();
	initialize();
    }

    private void initialize() {
	List<SslName> storedSslNames = SslNamesHelper.getInstance().loadSslNamesFromPreferences("SERVER_SSL");
	if (storedSslNames != null) {
	    for (SslName sslName : storedSslNames) {
		sslNameMap.put(sslName.getId(), sslName);
	    }
	}
	// Makes sure a "default" entry always exists. Callers such as RemoteServerSslConfigPrefsHelper
	// fall back to this id, and save will then store it too.
	SslName defaultSslName = sslNameMap.get("default");
	if (defaultSslName == null) {
	    defaultSslName = new SslName();
	    defaultSslName.setId("default");
	    defaultSslName.setName(Messages.getString("RemoteProcessPreferencePage.ssl.defaultSslName"));
	    sslNameMap.put(defaultSslName.getId(), defaultSslName);
	}

	List<SslParameter> storedSslParams = SslParamsHelper.getInstance().loadSslParametersFromPreferences(
		"SERVER_SSL_PARAMS");
	if (storedSslParams != null) {
	    for (SslParameter sslParam : storedSslParams) {
		// Builds one list per SSL id on first sight and keeps parameters in their stored order.
		List<SslParameter> sslParams = sslParameterMap.get(sslParam.getSslId());
		if (sslParams == null) {
		    sslParams = new LinkedList<>();
		    sslParameterMap.put(sslParam.getSslId(), sslParams);
		}
		sslParams.add(sslParam);
	    }
	}
    }

    public LinkedHashMap<String, SslName> getSslNameMap() {
	return sslNameMap;
    }

    public LinkedHashMap<String, List<SslParameter>> getSslParameterMap() {
	return sslParameterMap;
    }

    /**
     * Removes the name and all its parameters together, so neither map keeps an orphan entry.
     */
    public void deleteSslConfiguration(String sslId) {
	sslNameMap.remove(sslId);
	sslParameterMap.remove(sslId);
    }

    /**
     * Produces a name based on baseString that differs from every current display name; only names
     * are compared, not ids.
     */
    public String getNextGeneratedSslName(String baseString) {
	UniqueStringGenerator<SslName> uniqueStringGenerator = new UniqueStringGenerator<SslName>(baseString,
		new LinkedList<SslName>(sslNameMap.values())) {
	    @Override
	    protected String getBeanString(SslName bean) {
		return bean.getName();
	    }
	};
	return uniqueStringGenerator.getUniqueString();
    }

    /**
     * Flattens the parameter lists in map order into one table, since each parameter carries its
     * own SSL id for regrouping on load.
     */
    public void save() {
	SslNamesHelper.getInstance().storeTableData("SERVER_SSL",
		new LinkedList<SslName>(sslNameMap.values()));
	List<SslParameter> allParams = new LinkedList<>();
	for (List<SslParameter> params : sslParameterMap.values()) {
	    allParams.addAll(params);
	}
	SslParamsHelper.getInstance().storeTableData("SERVER_SSL_PARAMS", allParams);
    }

}
