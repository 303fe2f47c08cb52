/*
 * Every other name goes into a static map keyed by mapping. Within a mapping, a repeated name
 * overwrites the value but keeps its first position. Nothing in this enum removes entries.
 */
package org.talend.designer.cdc.template.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The variables a template sets for itself (Variable elements). The named ones tune the manager; any other one
 * is a temporary variable that the template's SQL uses as $Name$.
 */
public enum InnerVariable {
    TriggerOnCurrent,
    TriggerRecreation,
    SystemDate,
    DateType,
    SQLEndChar,
    DBVarChar,
    AliasSrc,
    AliasTarg,
    TriggerPre,
    TriggerPost,
    TriggerSuffix_I,
    TriggerSuffix_U,
    TriggerSuffix_D;

    private static final Map<ECDCMappingDB, Map<String, String>> TMP_INNER_VARS = new HashMap<ECDCMappingDB, Map<String, String>>();

    /**
     * Exact, case-sensitive match on the constant name. Null means the name is a temporary
     * variable.
     */
    public static InnerVariable index(String name) {
        for (InnerVariable var : values()) {
            if (var.name().equals(name)) {
                return var;
            }
        }
        return null;
    }

    static void addTmpInnerVar(ECDCMappingDB mapping, String name, String value) {
        Map<String, String> vars = TMP_INNER_VARS.get(mapping);
        if (vars == null) {
            vars = new LinkedHashMap<String, String>();
            TMP_INNER_VARS.put(mapping, vars);
        }
        vars.put(name, value);
    }

    public static Set<String> getTmpInnerVarSet(ECDCMappingDB mapping) {
        Map<String, String> vars = TMP_INNER_VARS.get(mapping);
        if (vars == null) {
            // An immutable empty set when the mapping has no variables. Otherwise the live key set
            // of the stored map.
            return Collections.emptySet();
        }
        return vars.keySet();
    }

    public static String getTmpInnerVarValue(ECDCMappingDB mapping, String key) {
        Map<String, String> vars = TMP_INNER_VARS.get(mapping);
        return vars == null ? null : vars.get(key);
    }

    /**
     * The same dollar form as ExVariable.getVarCode: the key Tmp gives $Tmp$.
     */
    public static String getVarCode(String key) {
        return "$" + key + "$"; //$NON-NLS-1$ //$NON-NLS-2$
    }
}
