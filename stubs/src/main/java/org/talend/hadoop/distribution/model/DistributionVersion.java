// Stand-in for the studio host: a version of a Hadoop distribution.
package org.talend.hadoop.distribution.model;

public class DistributionVersion {

    private final String distribution;

    private final String version;

    public DistributionVersion(String distribution, String version) {
        this.distribution = distribution;
        this.version = version;
    }

    public String getDistribution() {
        return distribution;
    }

    public String getVersion() {
        return version;
    }
}
