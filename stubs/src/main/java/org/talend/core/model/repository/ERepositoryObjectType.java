// Stand-in for the studio host: the kinds of repository item.
package org.talend.core.model.repository;

public class ERepositoryObjectType {

    public static final ERepositoryObjectType PROCESS = new ERepositoryObjectType("PROCESS", "Job Designs");

    public static final ERepositoryObjectType PROCESS_MR = new ERepositoryObjectType("PROCESS_MR", "Big Data Batch");

    public static final ERepositoryObjectType PROCESS_SPARK = new ERepositoryObjectType("PROCESS_SPARK", "Big Data Batch");

    public static final ERepositoryObjectType PROCESS_SPARKSTREAMING = new ERepositoryObjectType("PROCESS_SPARKSTREAMING",
            "Big Data Streaming");

    private final String type;

    private final String label;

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
