// Stand-in for the studio host: the types of repository objects.
package org.talend.core.model.repository;

public class ERepositoryObjectType {

    public static final ERepositoryObjectType PROCESS = new ERepositoryObjectType("PROCESS");

    public static final ERepositoryObjectType PROCESS_ROUTE = new ERepositoryObjectType("ROUTE");

    public static final ERepositoryObjectType SERVICES = new ERepositoryObjectType("SERVICES");

    private final String type;

    public ERepositoryObjectType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return type;
    }
}
