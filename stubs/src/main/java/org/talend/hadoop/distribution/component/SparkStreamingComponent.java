// Stand-in for the studio host: a distribution that runs Spark streaming jobs.
package org.talend.hadoop.distribution.component;

public interface SparkStreamingComponent extends HadoopComponent {

    boolean doSupportCheckpointing();
}
