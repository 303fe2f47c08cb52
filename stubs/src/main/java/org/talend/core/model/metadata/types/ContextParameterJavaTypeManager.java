// Stand-in for the studio host: the Java types of context variables.
package org.talend.core.model.metadata.types;

import java.util.Map;

public final class ContextParameterJavaTypeManager {

    private static final Map<String, String> PRIMITIVES = Map.of("Integer", "int", "Long", "long", "Double", "double", //$NON-NLS-1$
            "Float", "float", "Short", "short", "Byte", "byte", "Boolean", "boolean", "Character", "char"); //$NON-NLS-1$

    private ContextParameterJavaTypeManager() {
    }

    /** The type of that id ("id_String", "id_Password"...), or null. */
    public static JavaType getJavaTypeFromId(String id) {
        if (id == null) {
            return null;
        }
        if (JavaTypesManager.PASSWORD.getId().equals(id)) {
            return JavaTypesManager.PASSWORD;
        }
        if (JavaTypesManager.RESOURCE.getId().equals(id)) {
            return JavaTypesManager.RESOURCE;
        }
        return JavaTypesManager.getJavaTypeFromName(id.startsWith("id_") ? id.substring(3) : id); //$NON-NLS-1$
    }

    /** The Java type the code declares for a variable of that type: a primitive where the value can't be null. */
    public static String getTypeToGenerate(String id, boolean nullable) {
        JavaType type = getJavaTypeFromId(id);
        if (type == null) {
            return String.class.getSimpleName();
        }
        String name = type.getCanonicalName().substring(type.getCanonicalName().lastIndexOf('.') + 1);
        return !nullable && PRIMITIVES.containsKey(name) ? PRIMITIVES.get(name) : name;
    }
}
