// Stand-in for the studio host: a routines jar item of the repository.
package org.talend.core.model.properties;

public interface RoutinesJarItem extends Item {
}
