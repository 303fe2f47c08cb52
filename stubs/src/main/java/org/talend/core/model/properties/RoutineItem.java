// Stand-in for the studio host: a routine item of the repository.
package org.talend.core.model.properties;

public interface RoutineItem extends Item {

    boolean isBuiltIn();
}
