// Stand-in for the studio host: the studio's column types.
package org.talend.core.model.metadata.types;

public final class JavaTypesManager {

    public static final JavaType STRING = new JavaType("id_String");

    public static final JavaType INTEGER = new JavaType("id_Integer");

    public static final JavaType LONG = new JavaType("id_Long");

    public static final JavaType DOUBLE = new JavaType("id_Double");

    public static final JavaType BOOLEAN = new JavaType("id_Boolean");

    public static final JavaType DATE = new JavaType("id_Date");

    private JavaTypesManager() {
    }

    /** The value a variable of that type starts with: null when nullable, else the type's zero value. */
    public static Object getDefaultValueFromJavaIdType(String talendTypeId, boolean nullable) {
        if (nullable || talendTypeId == null) {
            return null;
        }
        switch (talendTypeId) {
        case "id_Integer":
            return 0;
        case "id_Long":
            return 0L;
        case "id_Double":
            return 0d;
        case "id_Boolean":
            return false;
        case "id_String":
            return "";
        default:
            return null;
        }
    }
}
