// Stand-in for the studio host: the Spark versions, oldest first.
package org.talend.hadoop.distribution;

public enum ESparkVersion {
    SPARK_1_6,
    SPARK_2_0,
    SPARK_2_1,
    SPARK_2_2,
    SPARK_2_3,
    SPARK_2_4,
    SPARK_3_0,
    SPARK_3_1,
    SPARK_3_2,
    SPARK_3_3,
    SPARK_3_4,
    SPARK_3_5;
}
