// Stand-in for the studio host: the table of the studio's Java types, found by label or by class name.
package org.talend.core.model.metadata.types;

import java.util.Arrays;
import java.util.List;

public final class JavaTypesManager {

    private static final List<JavaType> TYPES = Arrays.asList(new JavaType("id_String", "String", "java.lang.String"),
            new JavaType("id_Integer", "Integer", "java.lang.Integer"), new JavaType("id_Long", "Long", "java.lang.Long"),
            new JavaType("id_Short", "Short", "java.lang.Short"), new JavaType("id_Byte", "Byte", "java.lang.Byte"),
            new JavaType("id_Double", "Double", "java.lang.Double"), new JavaType("id_Float", "Float", "java.lang.Float"),
            new JavaType("id_Boolean", "Boolean", "java.lang.Boolean"),
            new JavaType("id_Character", "Character", "java.lang.Character"),
            new JavaType("id_Date", "Date", "java.util.Date"),
            new JavaType("id_BigDecimal", "BigDecimal", "java.math.BigDecimal"),
            new JavaType("id_List", "List", "java.util.List"), new JavaType("id_Object", "Object", "java.lang.Object"));

    private JavaTypesManager() {
    }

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
}
