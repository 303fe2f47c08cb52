/*
 * Holds one parsed template. Inner variables are keyed by enum, external variable names keep their
 * insertion order, and SQL lists are keyed by a category/action/property string. Variable names
 * that are not InnerVariable constants go to InnerVariable's static per-mapping store, so they
 * outlive this object and are shared by every template of the same mapping.
 */
package org.talend.designer.cdc.template.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A parsed CDC template: its variables and its SQL, by category, action and property.
 */
public class CDCTemplate {

    private final ECDCMappingDB cdcMapping;

    private final Map<InnerVariable, String> innerVariables = new HashMap<InnerVariable, String>();

    private final Map<String, String> extVariables = new LinkedHashMap<String, String>();

    private final Map<String, List<String>> sqls = new HashMap<String, List<String>>();

    public CDCTemplate(ECDCMappingDB cdcMapping) {
        this.cdcMapping = cdcMapping;
    }

    public ECDCMappingDB getCDCMapping() {
        return cdcMapping;
    }

    /** A named inner variable tunes the manager; any other name is a temporary variable of the SQL. */
    public void addCDCInnerVariables(String name, String value) {
        InnerVariable var = InnerVariable.index(name);
        if (var != null) {
            innerVariables.put(var, value);
        } else {
            InnerVariable.addTmpInnerVar(cdcMapping, name, value);
        }
    }

    public void addCDCExtVariables(String name, String value) {
        // Adding the same name again replaces its value but keeps its first position.
        extVariables.put(name, value);
    }

    public String getCDCInnerVariable(InnerVariable var) {
        return innerVariables.get(var);
    }

    public Set<String> getCDCExtVariables() {
        return extVariables.keySet();
    }

    private static String key(ECategoryCDC category, EActionCDC action, EPropertyCDC property) {
        // Uses the enum constant names, not the XML names: CDCTrigger/CREATE/TRIGGER_I. A null
        // property gives .../null, which is how the two-argument getCDCSQL finds SQL added without
        // a property.
        return category + "/" + action + "/" + property; //$NON-NLS-1$ //$NON-NLS-2$
    }

    public void addCDCSQL(ECategoryCDC category, EActionCDC action, EPropertyCDC property, String sql) {
        String key = key(category, action, property);
        List<String> list = sqls.get(key);
        if (list == null) {
            list = new ArrayList<String>();
            sqls.put(key, list);
        }
        // Duplicates are kept, in the order they were added.
        list.add(sql);
    }

    /** The SQL written without a property. */
    public List<String> getCDCSQL(ECategoryCDC category, EActionCDC action) {
        return getCDCSQL(category, action, null);
    }

    public List<String> getCDCSQL(ECategoryCDC category, EActionCDC action, EPropertyCDC property) {
        List<String> list = sqls.get(key(category, action, property));
        // A missing key yields a new empty list that is not stored, so adding to it registers
        // nothing. A found list is returned itself, not copied.
        return list == null ? new ArrayList<String>() : list;
    }
}
