// Stand-in for the studio host: a distribution the user puts together; it supports what it was given.
package org.talend.hadoop.distribution.custom;

import java.util.HashSet;
import java.util.Set;

import org.talend.hadoop.distribution.component.HBaseComponent;
import org.talend.hadoop.distribution.component.SparkBatchComponent;
import org.talend.hadoop.distribution.component.StructuredStreamComponent;

public class CustomDistribution implements SparkBatchComponent, StructuredStreamComponent, HBaseComponent {

    private final String version;

    private final Set<String> supports = new HashSet<>();

    public CustomDistribution(String version, String... supports) {
        this.version = version;
        this.supports.addAll(Set.of(supports));
    }

    public String getDistribution() { return "CUSTOM"; }

    public String getVersion() { return version; }

    public boolean doSupportKerberos() { return supports.contains("KERBEROS"); }

    public boolean doSupportMapRTicket() { return supports.contains("MAPR_TICKET"); }

    public boolean doSupportS3V4() { return supports.contains("S3V4"); }

    public boolean doSupportHBase2x() { return supports.contains("HBASE2"); }
}
