// Stand-in for the studio host: where a Spark job runs.
package org.talend.hadoop.distribution.constants.apache;

public enum ESparkMode {
    LOCAL,
    YARN_CLIENT,
    YARN_CLUSTER,
    STANDALONE,
    KUBERNETES,
    SPARK_LOCAL,
    DATABRICKS;
}
