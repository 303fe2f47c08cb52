// Stand-in for the studio host: a type of the studio's type system.
package org.talend.core.model.metadata.types;

public class JavaType {

    private final String id;

    public JavaType(String id) {
        this(id, id, null);
    }

    public String getId() {
        return id;
    }

    private final String label;

    private final String canonicalName;

    public JavaType(String id, String label, String canonicalName) {
        this.id = id;
        this.label = label;
        this.canonicalName = canonicalName;
    }

    public String getLabel() {
        return label;
    }

    public String getCanonicalName() {
        return canonicalName;
    }

    /** The class of the type's values (the boxed class for a primitive one). */
    public Class<?> getNullableClass() {
        try {
            return Class.forName(canonicalName);
        } catch (ClassNotFoundException | NullPointerException e) {
            return Object.class;
        }
    }
}
