// Stand-in for the studio host: looks for a name (a context variable, "row1.id") in parameter values.
package org.talend.core.model.utils;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.talend.core.model.process.IContextParameter;
import org.talend.core.model.process.IElementParameter;
import org.talend.designer.core.model.utils.emf.talendfile.ContextParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.ElementParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.ElementValueType;

/**
 * Finds whether a name appears as a whole word in a parameter's text or table cells, and gives
 * values for documentation with password fields masked.
 */
public final class ParameterValueUtil {

    private ParameterValueUtil() {
    }

    /** Whether the text uses the name as a whole word. */
    public static boolean valueContains(String value, String name) {
        if (value == null || name == null || name.isEmpty()) {
            return false;
        }
        return Pattern.compile("(?<![\\w.])" + Pattern.quote(name) + "(?!\\w)").matcher(value).find();
    }

    @SuppressWarnings("rawtypes")
    public static boolean isUseData(IElementParameter param, String name) {
        Object value = param.getValue();
        if (value instanceof String) {
            return valueContains((String) value, name);
        }
        if (value instanceof List) {
            for (Object row : (List) value) {
                if (row instanceof Map) {
                    for (Object cell : ((Map) row).values()) {
                        if (cell instanceof String && valueContains((String) cell, name)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public static boolean isUseData(ElementParameterType param, String name) {
        if (valueContains(param.getValue(), name)) {
            return true;
        }
        for (ElementValueType value : param.getElementValue()) {
            if (valueContains(value.getValue(), name)) {
                return true;
            }
        }
        return false;
    }

    /** The value as the documentation shows it: passwords hidden. */
    public static Object getValue4Doc(IElementParameter param) {
        if (param.getFieldType() == org.talend.core.model.process.EParameterFieldType.PASSWORD) {
            return "******"; //$NON-NLS-1$
        }
        return param.getValue();
    }

    public static String getValue4Doc(ElementParameterType param) {
        return "PASSWORD".equals(param.getField()) ? "******" : param.getValue(); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public static String getValue4Doc(IContextParameter param) {
        return "id_Password".equals(param.getType()) ? "******" : param.getValue(); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public static String getValue4Doc(ContextParameterType param) {
        return "id_Password".equals(param.getType()) ? "******" : param.getValue(); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Any non-null value gives the same fixed mask here, with no encryption applied.
     */
    public static String getEncryptValue(IContextParameter param) {
        return param.getValue() == null ? null : "******"; //$NON-NLS-1$
    }
}
