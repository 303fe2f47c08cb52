// Stand-in for the studio host: a type of the studio's type system.
package org.talend.core.model.metadata.types;

public class JavaType {

    private final String id;

    public JavaType(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
