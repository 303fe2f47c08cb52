// Stand-in for the studio host: the types of repository objects.
package org.talend.core.model.repository;

public class ERepositoryObjectType {

    public static final ERepositoryObjectType PROCESS = new ERepositoryObjectType("PROCESS", "Job Designs"); //$NON-NLS-1$

    public static final ERepositoryObjectType PROCESS_ROUTE = new ERepositoryObjectType("ROUTE"); //$NON-NLS-1$

    public static final ERepositoryObjectType SERVICES = new ERepositoryObjectType("SERVICES"); //$NON-NLS-1$

    public static final ERepositoryObjectType PROCESS_MR = new ERepositoryObjectType("PROCESS_MR", "Big Data Batch"); //$NON-NLS-1$

    public static final ERepositoryObjectType PROCESS_SPARK = new ERepositoryObjectType("PROCESS_SPARK", "Big Data Batch"); //$NON-NLS-1$

    public static final ERepositoryObjectType PROCESS_SPARKSTREAMING = new ERepositoryObjectType("PROCESS_SPARKSTREAMING", //$NON-NLS-1$
            "Big Data Streaming");

    public static final ERepositoryObjectType METADATA_CONNECTIONS = new ERepositoryObjectType("METADATA_CONNECTIONS"); //$NON-NLS-1$

    public static final ERepositoryObjectType METADATA_CON_TABLE = new ERepositoryObjectType("METADATA_CON_TABLE"); //$NON-NLS-1$

    public static final ERepositoryObjectType METADATA_CON_CDC = new ERepositoryObjectType("METADATA_CON_CDC"); //$NON-NLS-1$

    private final String type;

    private final String label;

    public ERepositoryObjectType(String type) {
        this(type, type);
    }

    public ERepositoryObjectType(String type, String label) {
        this.type = type;
        this.label = label;
    }

    public String getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return type;
    }
}
