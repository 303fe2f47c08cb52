// Stand-in for the studio host: the repository item of a routine (its Java source).
package org.talend.core.model.properties;

public interface RoutineItem extends Item {

    ByteArray getContent();

    void setContent(ByteArray value);

    boolean isBuiltIn();
}
