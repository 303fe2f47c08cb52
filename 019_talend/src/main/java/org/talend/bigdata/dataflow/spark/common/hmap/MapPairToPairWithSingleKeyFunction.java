package org.talend.bigdata.dataflow.spark.common.hmap;

import org.apache.avro.generic.IndexedRecord;
import org.apache.spark.api.java.function.PairFunction;
import org.talend.bigdata.dataflow.hmap.HMapSpec;
import org.talend.bigdata.dataflow.hmap.HMapSpec.InputDef;

import scala.Tuple2;

/**
 * Re-keys the pairs of one input with the value of its single join key column (text as String).
 * Raw, like the key it gives, so it applies to pair RDDs of any declared key type.
 */
@SuppressWarnings("rawtypes")
public class MapPairToPairWithSingleKeyFunction<V extends IndexedRecord> implements PairFunction {

    private static final long serialVersionUID = 1L;

    private final int mOrder;

    private final HMapSpec mSpec;

    public MapPairToPairWithSingleKeyFunction(int order, HMapSpec spec) {
        mOrder = order;
        mSpec = spec;
    }

    @Override
    public Tuple2 call(Object pair) throws Exception {
        IndexedRecord record = (IndexedRecord) ((Tuple2) pair)._2();
        InputDef in = mSpec.getInput(mOrder);
        in.getGetter().setRootValue(record);
        // Only the first join key column is read; any further columns are ignored.
        Object key = in.getGetter().get(in.getJoin().getKeys()[0]);
        // Text becomes String because a CharSequence such as Avro's Utf8 does not equal a String
        // with the same text, and keys from different inputs must match.
        return new Tuple2<Object, IndexedRecord>(key instanceof CharSequence ? key.toString() : key, record);
    }
}
