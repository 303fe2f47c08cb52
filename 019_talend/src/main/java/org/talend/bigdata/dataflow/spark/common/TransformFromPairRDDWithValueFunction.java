/*
 * A Spark function applied to whole RDDs, which discards the keys of a pair RDD and returns its
 * values as a plain RDD.
 */
package org.talend.bigdata.dataflow.spark.common;

import org.apache.spark.api.java.JavaPairRDD;
import org.apache.spark.api.java.JavaRDD;
import org.apache.spark.api.java.function.Function;

public final class TransformFromPairRDDWithValueFunction<K, V> implements Function<JavaPairRDD<K, V>, JavaRDD<V>> {

    private static final long serialVersionUID = 1L;

    @Override
    public JavaRDD<V> call(JavaPairRDD<K, V> t) throws Exception {
        return t.values();
    }

}
