/*
 * Pairs each value with a null key, turning a plain RDD into a pair RDD whose keys carry no
 * information.
 */
package org.talend.bigdata.dataflow.spark.common;

import org.apache.spark.api.java.function.PairFunction;

import scala.Tuple2;

public final class MapToPairWithNullKeyFunction<V> implements PairFunction<V, Object, V> {

    private static final long serialVersionUID = 1L;

    @Override
    public Tuple2<Object, V> call(V value) throws Exception {
        return new Tuple2<Object, V>(null, value);
    }

}
