// Stand-in for the studio host: the types of repository objects.
package org.talend.core.model.repository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.core.model.properties.ProcessItem;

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

    public static final ERepositoryObjectType PROCESS_STORM = new ERepositoryObjectType("PROCESS_STORM");

    public static final ERepositoryObjectType PROCESS_STRUCTURED_STREAM = new ERepositoryObjectType(
            "PROCESS_STRUCTURED_STREAM");

    public static final ERepositoryObjectType JOBLET = new ERepositoryObjectType("JOBLET");

    public static final ERepositoryObjectType METADATA = new ERepositoryObjectType("METADATA");

    public static final ERepositoryObjectType GENERATED = new ERepositoryObjectType("GENERATED");

    public static final ERepositoryObjectType DOCUMENTATION = new ERepositoryObjectType("DOCUMENTATION");

    /** The job types of all frameworks, in a new list. */
    public static List<ERepositoryObjectType> getAllTypesOfProcess() {
        return new ArrayList<>(Arrays.asList(PROCESS, PROCESS_MR, PROCESS_STORM, PROCESS_SPARK, PROCESS_SPARKSTREAMING,
                PROCESS_STRUCTURED_STREAM));
    }

    /** The type of a saved item: joblets and jobs. */
    public static ERepositoryObjectType getItemType(Item item) {
        if (item instanceof JobletProcessItem) {
            return JOBLET;
        }
        if (item instanceof ProcessItem) {
            return PROCESS;
        }
        if (item instanceof org.talend.repository.services.model.services.ServiceItem) {
            return SERVICES;
        }
        return null;
    }

    public static final ERepositoryObjectType PROCESS_ROUTELET = new ERepositoryObjectType("ROUTELET"); //$NON-NLS-1$

    public static final ERepositoryObjectType PROCESS_ROUTE_STANDALONE_MICROSERVICE = new ERepositoryObjectType("ROUTE_MICROSERVICE"); //$NON-NLS-1$
}
