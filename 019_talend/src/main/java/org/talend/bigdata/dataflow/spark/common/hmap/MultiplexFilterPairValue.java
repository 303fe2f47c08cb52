package org.talend.bigdata.dataflow.spark.common.hmap;

import org.apache.spark.api.java.function.Function;

import scala.Tuple2;

/**
 * Keeps the pairs whose value carries the given tag (see {@link Multiplexor}).
 */
public class MultiplexFilterPairValue<K, V extends Tuple2<Byte, ?>> implements Function<Tuple2<K, V>, Boolean> {

    private static final long serialVersionUID = 1L;

    private final byte mTag;

    public MultiplexFilterPairValue(byte tag) {
        mTag = tag;
    }

    @Override
    public Boolean call(Tuple2<K, V> pair) throws Exception {
        // The Byte tag is unboxed, so this compares values, not Byte instances; a null tag throws.
        return pair._2()._1() == mTag;
    }
}
