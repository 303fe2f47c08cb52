// Stand-in for the studio host: a distribution that runs Spark batch jobs.
package org.talend.hadoop.distribution.component;

public interface SparkBatchComponent extends HadoopComponent {
}
