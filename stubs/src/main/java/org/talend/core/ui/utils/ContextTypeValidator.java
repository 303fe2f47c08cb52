// Stand-in for the studio host: checks that a context value fits its type.
package org.talend.core.ui.utils;

import java.math.BigDecimal;

import org.talend.designer.core.model.utils.emf.talendfile.ContextParameterType;

public final class ContextTypeValidator {

    private ContextTypeValidator() {
    }

    /** Whether the saved value parses as the variable's type; an empty value fits any type. */
    public static boolean isMatchType(ContextParameterType param) {
        String value = param.getValue();
        String type = param.getType();
        if (value == null || value.isEmpty() || type == null) {
            return true;
        }
        try {
            switch (type) {
            case "id_Integer": Integer.parseInt(value); break; //$NON-NLS-1$
            case "id_Long": Long.parseLong(value); break; //$NON-NLS-1$
            case "id_Short": Short.parseShort(value); break; //$NON-NLS-1$
            case "id_Byte": Byte.parseByte(value); break; //$NON-NLS-1$
            case "id_Double": Double.parseDouble(value); break; //$NON-NLS-1$
            case "id_Float": Float.parseFloat(value); break; //$NON-NLS-1$
            case "id_BigDecimal": new BigDecimal(value); break; //$NON-NLS-1$
            case "id_Boolean": return "true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value); //$NON-NLS-1$ //$NON-NLS-2$
            case "id_Character": return value.length() == 1; //$NON-NLS-1$
            default: return true;
            }
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
