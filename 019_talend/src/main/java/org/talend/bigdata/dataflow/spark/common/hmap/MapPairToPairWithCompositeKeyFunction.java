package org.talend.bigdata.dataflow.spark.common.hmap;

import org.apache.avro.generic.IndexedRecord;
import org.apache.spark.api.java.function.PairFunction;
import org.talend.bigdata.dataflow.hmap.HMapSpec;
import org.talend.bigdata.dataflow.hmap.HMapSpec.InputDef;
import org.talend.bigdata.dataflow.keys.JoinKeyRecord;

import scala.Tuple2;

/**
 * Re-keys the pairs of one input with a join key record of all its join key columns (or the one
 * its join key processor fills). Raw, so it applies to pair RDDs of any declared key type.
 */
@SuppressWarnings("rawtypes")
public class MapPairToPairWithCompositeKeyFunction<V extends IndexedRecord> implements PairFunction {

    private static final long serialVersionUID = 1L;

    /**
     * Position of this input in the spec; it picks the getter and join settings on every call.
     */
    private final int mOrder;

    private final HMapSpec mSpec;

    public MapPairToPairWithCompositeKeyFunction(int order, HMapSpec spec) {
        mOrder = order;
        mSpec = spec;
    }

    @Override
    public Tuple2 call(Object pair) throws Exception {
        IndexedRecord record = (IndexedRecord) ((Tuple2) pair)._2();
        InputDef in = mSpec.getInput(mOrder);
        // The getter reads from its root value, so it must point at this record before any key
        // column is read.
        in.getGetter().setRootValue(record);
        JoinKeyRecord key = new JoinKeyRecord(mSpec.getJoinKeySchema());
        // With a processor set, the key columns are not read here; postProcess gets the newly
        // built key.
        if (in.getJoin().getJoinKeyProcessor() != null) {
            in.getJoin().getJoinKeyProcessor().postProcess(key);
        } else {
            // Key field i takes join key column i, so the column order must follow the join key
            // schema.
            for (int i = 0; i < in.getJoin().getKeys().length; i++) {
                key.put(i, in.getGetter().get(in.getJoin().getKeys()[i]));
            }
        }
        return new Tuple2<Object, IndexedRecord>(key, record);
    }
}
