// Stand-in for the API-first core library: whether a value of one Java type can be put in a field of another
// without a conversion in the expression.
package org.talend.apifirst.core.mapping;

import java.util.List;

public final class ResponseTypeCompatibility {

    private static final List<String> NUMERIC_WIDENING = List.of("Byte", "Short", "Integer", "Long", "Float", "Double",
            "java.math.BigDecimal");

    private ResponseTypeCompatibility() {
    }

    public static boolean canConvert(String sourceJavaType, String targetJavaType) {
        String source = simple(sourceJavaType);
        String target = simple(targetJavaType);
        if (source == null || target == null || source.equals(target) || "Object".equals(target)) {
            return true;
        }
        int from = NUMERIC_WIDENING.indexOf(source);
        int to = NUMERIC_WIDENING.indexOf(target);
        return from >= 0 && to >= 0 && from <= to;
    }

    private static String simple(String type) {
        if (type == null || type.isBlank()) {
            return null;
        }
        String t = type.trim();
        return t.startsWith("java.lang.") ? t.substring("java.lang.".length()) : t;
    }
}
