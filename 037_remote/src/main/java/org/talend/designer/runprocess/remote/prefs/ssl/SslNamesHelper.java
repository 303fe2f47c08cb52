/*
 * Reads and writes SSL names (id plus display name) as a table in the plugin preference store. The
 * two accessors define how each bean is turned into stored strings and back. Everything runs
 * through one shared, lazily created instance.
 */
package org.talend.designer.runprocess.remote.prefs.ssl;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.eclipse.jface.preference.IPreferenceStore;
import org.talend.commons.ui.swt.preferences.AbstractPreferencesHelperForTable;
import org.talend.commons.utils.data.bean.IBeanPropertyAccessors;
import org.talend.designer.runprocess.remote.RunRemoteProcessPlugin;
import org.talend.designer.runprocess.remote.model.SslName;

public final class SslNamesHelper extends AbstractPreferencesHelperForTable {

    private static SslNamesHelper instance;

    public static SslNamesHelper getInstance() {
	if (instance == null) {
	    instance = new SslNamesHelper();
	}
	return instance;
    }

    protected SslNamesHelper() {
    }

    @Override
    public IPreferenceStore getPreferenceStore() {
	return RunRemoteProcessPlugin.getDefault().getPreferenceStore();
    }

    @Override
    public List<IBeanPropertyAccessors> getBeanPropertyAccessors() {
	return createSslNameBeanPropertyAccessors();
    }

    /**
     * Reads the raw preference string under prefName and parses it into beans using the SSL name
     * accessors. Nothing here checks the result for null; SslConfiguration does that.
     */
    public List<SslName> loadSslNamesFromPreferences(String prefName) {
	String string = getPreferenceStore().getString(prefName);
	return getBeans(string, createSslNameBeanPropertyAccessors(), new SslNameModel());
    }

    /**
     * Create SSL name bean property accessors to get / set properties.
     */
    protected List<IBeanPropertyAccessors> createSslNameBeanPropertyAccessors() {
	// Two accessors in this order: id, then name.
	List<IBeanPropertyAccessors> list = new ArrayList<>();
	list.add(new IBeanPropertyAccessors<SslName, String>() {

	    @Override
	    public String get(SslName bean) {
		// Reading maps a null id to "" and trims it, so stored ids never carry surrounding spaces.
		return Optional.ofNullable(bean.getId()).orElse("").trim();
	    }

	    @Override
	    public void set(SslName bean, String value) {
		// Writing turns null into "" but does not trim.
		bean.setId(Optional.ofNullable(value).orElse(""));
	    }
	});
	list.add(new IBeanPropertyAccessors<SslName, String>() {

	    @Override
	    public String get(SslName bean) {
		return Optional.ofNullable(bean.getName()).orElse("").trim();
	    }

	    @Override
	    public void set(SslName bean, String value) {
		bean.setName(Optional.ofNullable(value).orElse(""));
	    }
	});
	return list;
    }

}
