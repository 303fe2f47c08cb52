// Stand-in for the studio host: a Java type of the studio's schemas.
package org.talend.core.model.metadata.types;

public class JavaType {

    private final String id;

    private final String label;

    private final String canonicalName;

    public JavaType(String id, String label, String canonicalName) {
        this.id = id;
        this.label = label;
        this.canonicalName = canonicalName;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getCanonicalName() {
        return canonicalName;
    }
}
