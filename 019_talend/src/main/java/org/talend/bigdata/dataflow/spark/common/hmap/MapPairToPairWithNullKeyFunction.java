package org.talend.bigdata.dataflow.spark.common.hmap;

import org.apache.spark.api.java.function.PairFunction;

import scala.Tuple2;

/**
 * Re-keys pairs with a null key: a join without key columns puts all records under one key. Raw,
 * so it applies to pair RDDs of any declared key type.
 */
@SuppressWarnings("rawtypes")
public class MapPairToPairWithNullKeyFunction<V> implements PairFunction {

    private static final long serialVersionUID = 1L;

    @Override
    public Tuple2 call(Object pair) throws Exception {
        // Every pair gets the same null key, so grouping by key gathers all records together; the
        // old key is dropped.
        return new Tuple2<Object, Object>(null, ((Tuple2) pair)._2());
    }
}
