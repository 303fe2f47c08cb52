// Stand-in for the studio host: the studio's column types.
package org.talend.core.model.metadata.types;

import java.util.Arrays;
import java.util.List;

public final class JavaTypesManager {

    public static final JavaType STRING = new JavaType("id_String", "String", "java.lang.String");

    public static final JavaType INTEGER = new JavaType("id_Integer", "Integer", "java.lang.Integer");

    public static final JavaType LONG = new JavaType("id_Long", "Long", "java.lang.Long");

    public static final JavaType DOUBLE = new JavaType("id_Double", "Double", "java.lang.Double");

    public static final JavaType BOOLEAN = new JavaType("id_Boolean", "Boolean", "java.lang.Boolean");

    public static final JavaType DATE = new JavaType("id_Date", "Date", "java.util.Date");

    private JavaTypesManager() {
    }

    /**
     * This list lacks types the studio's manager also knows, such as byte[] (id_byte[]) and
     * Document (id_Document), so the lookups below give null for those ids here.
     */
    private static final List<JavaType> TYPES = Arrays.asList(STRING,
            INTEGER, LONG,
            new JavaType("id_Short", "Short", "java.lang.Short"), new JavaType("id_Byte", "Byte", "java.lang.Byte"),
            DOUBLE, new JavaType("id_Float", "Float", "java.lang.Float"),
            BOOLEAN,
            new JavaType("id_Character", "Character", "java.lang.Character"),
            DATE,
            new JavaType("id_BigDecimal", "BigDecimal", "java.math.BigDecimal"),
            new JavaType("id_List", "List", "java.util.List"), new JavaType("id_Object", "Object", "java.lang.Object"));

    public static JavaType getJavaTypeFromName(String name) {
        for (JavaType type : TYPES) {
            if (type.getLabel().equals(name)) {
                return type;
            }
        }
        return null;
    }

    public static JavaType getJavaTypeFromCanonicalName(String canonicalName) {
        for (JavaType type : TYPES) {
            if (type.getCanonicalName().equals(canonicalName)) {
                return type;
            }
        }
        return null;
    }

    private static final java.util.Map<String, String> PRIMITIVES = java.util.Map.of("id_Integer", "int", "id_Long", "long",
            "id_Short", "short", "id_Byte", "byte", "id_Double", "double", "id_Float", "float", "id_Boolean", "boolean",
            "id_Character", "char");

    /** The type of that id, or null. */
    public static JavaType getJavaTypeFromId(String id) {
        for (JavaType type : TYPES) {
            if (type.getId().equals(id)) {
                return type;
            }
        }
        return null;
    }

    /** The Java type written in generated code for a column of that type id: primitive when not nullable; null for an unknown id. */
    public static String getTypeToGenerate(String id, boolean nullable) {
        if (!nullable && PRIMITIVES.containsKey(id)) {
            return PRIMITIVES.get(id);
        }
        if ("id_Date".equals(id)) {
            return "java.util.Date";
        }
        if ("id_byte[]".equals(id)) {
            return "byte[]";
        }
        JavaType type = getJavaTypeFromId(id);
        return type == null ? null : type.getLabel();
    }

    public static boolean isJavaPrimitiveType(String typeToGenerate) {
        return PRIMITIVES.containsValue(typeToGenerate);
    }

    /** The value (as written in generated code) a variable of that type starts with: null when nullable, else the type's zero value. */
    public static String getDefaultValueFromJavaIdType(String talendTypeId, boolean nullable) {
        if (nullable || talendTypeId == null) {
            return "null";
        }
        switch (talendTypeId) {
        case "id_Integer":
            return "0";
        case "id_Long":
            return "0";
        case "id_Double":
            return "0.0";
        case "id_Boolean":
            return "false";
        case "id_String":
            return "";
        default:
            return "null";
        }
    }

    public static final JavaType RESOURCE = new JavaType("id_Resource", "Resource", "java.lang.String");

    public static boolean isBoolean(String id) {
        return BOOLEAN.getId().equals(id);
    } //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    public static final JavaType PASSWORD = new JavaType("id_Password", "Password", "java.lang.String");
}
