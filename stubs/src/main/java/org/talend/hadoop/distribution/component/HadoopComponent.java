// Stand-in for the studio host: a Hadoop distribution (name, version) and what it supports.
package org.talend.hadoop.distribution.component;

public interface HadoopComponent {

    String getDistribution();

    String getVersion();

    default boolean useCloudLauncher() { return false; }

    default boolean doSupportKerberos() { return false; }

    default boolean doSupportMapRTicket() { return false; }

    default boolean doSupportS3V4() { return false; }

    default boolean isDatabricksDistribution() { return false; }
}
