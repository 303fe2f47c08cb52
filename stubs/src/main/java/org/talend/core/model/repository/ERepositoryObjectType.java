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

    public static final ERepositoryObjectType JOBLET = new ERepositoryObjectType("JOBLET"); //$NON-NLS-1$

    public static final ERepositoryObjectType JOBLET_DESIGNS = new ERepositoryObjectType("JOBLET_DESIGNS"); //$NON-NLS-1$

    public static final ERepositoryObjectType JOBLET_DOC = new ERepositoryObjectType("JOBLET_DOC"); //$NON-NLS-1$

    public static final ERepositoryObjectType JOB_DOC = new ERepositoryObjectType("JOB_DOC"); //$NON-NLS-1$

    public static final ERepositoryObjectType CONTEXT = new ERepositoryObjectType("CONTEXT"); //$NON-NLS-1$

    /** The type of that name among the declared types, or null. */
    public static ERepositoryObjectType getType(String name) {
        for (java.lang.reflect.Field field : ERepositoryObjectType.class.getFields()) {
            try {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.get(null) instanceof ERepositoryObjectType
                        && ((ERepositoryObjectType) field.get(null)).getType().equals(name)) {
                    return (ERepositoryObjectType) field.get(null);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

    /** The type of an item: a joblet, a job, or none known. */
    public static ERepositoryObjectType getItemType(org.talend.core.model.properties.Item item) {
        if (item instanceof org.talend.core.model.properties.JobletProcessItem) {
            return JOBLET;
        }
        if (item instanceof org.talend.core.model.properties.ProcessItem) {
            return PROCESS;
        }
        return null;
    }
}
