// Stand-in for the studio host: the types of repository objects.
package org.talend.core.model.repository;

public class ERepositoryObjectType {

    public static final ERepositoryObjectType PROCESS = new ERepositoryObjectType("PROCESS");

    public static final ERepositoryObjectType PROCESS_ROUTE = new ERepositoryObjectType("ROUTE");

    public static final ERepositoryObjectType SERVICES = new ERepositoryObjectType("SERVICES");

    public static final ERepositoryObjectType METADATA_CONNECTIONS = new ERepositoryObjectType("METADATA_CONNECTIONS"); //$NON-NLS-1$

    public static final ERepositoryObjectType METADATA_CON_TABLE = new ERepositoryObjectType("METADATA_CON_TABLE"); //$NON-NLS-1$

    public static final ERepositoryObjectType METADATA_CON_CDC = new ERepositoryObjectType("METADATA_CON_CDC"); //$NON-NLS-1$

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
