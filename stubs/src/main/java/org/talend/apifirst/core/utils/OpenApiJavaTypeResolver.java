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

    /** The Java type of an OpenAPI schema (a $ref gives the referenced schema's name). */
    public static String resolve(io.swagger.v3.oas.models.media.Schema<?> schema) {
        if (schema == null) {
            return "Object";
        }
        String ref = schema.get$ref() == null ? null : schema.get$ref().substring(schema.get$ref().lastIndexOf('/') + 1);
        return resolve(new SchemaRow(null, null, null, ref != null ? "object" : resolveOpenApiType(schema), schema.getFormat(),
                false, isNullable(schema), ref, 0));
    }

    /** Whether the schema allows null (nullable: true, or "null" among its 3.1 types). */
    public static boolean isNullable(io.swagger.v3.oas.models.media.Schema<?> schema) {
        return schema != null && (Boolean.TRUE.equals(schema.getNullable())
                || schema.getTypes() != null && schema.getTypes().contains("null"));
    }

    /** The schema's OpenAPI type: declared, else the first non-null 3.1 type, else object/array from its shape. */
    public static String resolveOpenApiType(io.swagger.v3.oas.models.media.Schema<?> schema) {
        if (schema == null) {
            return null;
        }
        if (schema.getType() != null) {
            return schema.getType();
        }
        if (schema.getTypes() != null) {
            for (String type : schema.getTypes()) {
                if (!"null".equals(type)) {
                    return type;
                }
            }
        }
        if (schema instanceof io.swagger.v3.oas.models.media.ArraySchema || schema.getItems() != null) {
            return "array";
        }
        return schema.getProperties() != null ? "object" : null;
    }
}
