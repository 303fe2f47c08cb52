// Stand-in for the studio host's preference library: stores a list of beans as one preference value, one row per
// bean, one field per accessor (URL-encoded, ',' between fields, ';' between rows), and reads it back in column order.
package org.talend.commons.ui.swt.preferences;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.commons.ui.swt.extended.table.ExtendedTableModel;
import org.talend.commons.utils.data.bean.IBeanPropertyAccessors;

public abstract class AbstractPreferencesHelperForTable {

    public abstract IPreferenceStore getPreferenceStore();

    public abstract List<IBeanPropertyAccessors> getBeanPropertyAccessors();

    public ExtendedTableModel createModule() {
        return new ExtendedTableModel<>();
    }

    public <B> List<B> loadTableData(String prefName, ExtendedTableModel<B> model) {
        return getBeans(getPreferenceStore().getString(prefName), getBeanPropertyAccessors(), model);
    }

    @SuppressWarnings("unchecked")
    public <B> List<B> getBeans(String stored, List<IBeanPropertyAccessors> accessors, ExtendedTableModel<B> model) {
        List<B> beans = new ArrayList<>();
        if (stored == null || stored.isEmpty()) {
            return beans;
        }
        for (String row : stored.split(";")) {
            String[] fields = row.split(",", -1);
            B bean = model.createBeanInstance();
            for (int i = 0; i < accessors.size() && i < fields.length; i++) {
                accessors.get(i).set(bean, URLDecoder.decode(fields[i], StandardCharsets.UTF_8));
            }
            beans.add(bean);
        }
        return beans;
    }

    @SuppressWarnings("unchecked")
    public void storeTableData(String prefName, List<?> beans) {
        List<IBeanPropertyAccessors> accessors = getBeanPropertyAccessors();
        StringBuilder stored = new StringBuilder();
        for (Object bean : beans) {
            if (stored.length() > 0) {
                stored.append(';');
            }
            for (int i = 0; i < accessors.size(); i++) {
                Object value = accessors.get(i).get(bean);
                stored.append(i > 0 ? "," : "").append(URLEncoder.encode(value == null ? "" : String.valueOf(value),
                        StandardCharsets.UTF_8));
            }
        }
        IPreferenceStore store = getPreferenceStore();
        store.setValue(prefName, stored.toString());
        if (store instanceof IPersistentPreferenceStore && store.needsSaving()) {
            try {
                ((IPersistentPreferenceStore) store).save();
            } catch (IOException e) {
                ExceptionHandler.process(e);
            }
        }
    }
}
