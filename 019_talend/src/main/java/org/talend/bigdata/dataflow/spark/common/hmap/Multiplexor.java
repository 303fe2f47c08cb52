package org.talend.bigdata.dataflow.spark.common.hmap;

import org.apache.spark.api.java.function.Function;

import scala.Tuple2;

/**
 * Tags a value with the order of its input, so several inputs can share one pair RDD.
 */
public class Multiplexor<V> implements Function<V, Tuple2<Byte, V>> {

    private static final long serialVersionUID = 1L;

    /**
     * A byte, so at most 256 inputs can be told apart; filter with the same tag to get them back.
     */
    private final byte mTag;

    public Multiplexor(byte tag) {
        mTag = tag;
    }

    @Override
    public Tuple2<Byte, V> call(V value) throws Exception {
        return new Tuple2<Byte, V>(mTag, value);
    }
}
