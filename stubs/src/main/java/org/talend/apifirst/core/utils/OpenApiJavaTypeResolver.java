// Stand-in for the API-first core library: the Java type a schema field maps to.
package org.talend.apifirst.core.utils;

import org.talend.apifirst.core.model.SchemaRow;

public final class OpenApiJavaTypeResolver {

    private OpenApiJavaTypeResolver() {
    }

    public static String resolve(SchemaRow row) {
        if (row == null || row.getType() == null) {
            return "Object";
        }
        String format = row.getFormat() == null ? "" : row.getFormat();
        switch (row.getType()) {
        case "integer":
            return "int64".equals(format) ? "Long" : "Integer";
        case "number":
            return "float".equals(format) ? "Float" : "double".equals(format) ? "Double" : "java.math.BigDecimal";
        case "boolean":
            return "Boolean";
        case "string":
            return "date".equals(format) || "date-time".equals(format) ? "java.util.Date"
                    : "byte".equals(format) || "binary".equals(format) ? "byte[]" : "String";
        case "array":
            return "java.util.List";
        case "object":
            return row.getSchemaName() != null ? row.getSchemaName() : "java.util.Map";
        default:
            return "Object";
        }
    }
}
