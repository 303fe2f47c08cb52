// Stand-in for the studio host: the Hadoop distributions a big-data job runs on.
package org.talend.core.hadoop.version;

public enum EHadoopDistributions {
    HORTONWORKS("HORTONWORKS"), //$NON-NLS-1$
    CLOUDERA("CLOUDERA"), //$NON-NLS-1$
    MAPR("MAPR"), //$NON-NLS-1$
    MICROSOFT_HD_INSIGHT("MICROSOFT_HD_INSIGHT"), //$NON-NLS-1$
    GOOGLE_CLOUD_DATAPROC("GOOGLE_CLOUD_DATAPROC"); //$NON-NLS-1$

    private final String name;

    EHadoopDistributions(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
