/*
 * A Spark filter that keeps a pair only when a chosen filter condition accepts the pair's record.
 * The condition belongs to one hMap input and is looked up in the spec by input order and filter
 * number. The condition is transient and is resolved on the first call, so only the spec and the
 * two indexes are serialized.
 */
package org.talend.bigdata.dataflow.spark.common.hmap;

import org.apache.avro.generic.IndexedRecord;
import org.apache.spark.api.java.function.Function;
import org.talend.bigdata.dataflow.hmap.HMapSpec;
import org.talend.bigdata.dataflow.hmap.filter.Condition;

import scala.Tuple2;

public class HMapInputFilter<T, R extends IndexedRecord> implements Function<Tuple2<T, R>, Boolean> {
    private static final long serialVersionUID = 1L;

    private final HMapSpec mSpec;
    private final int mOrder;
    private final int mFilterNumber;
    private transient Condition<?> mFilterCondition;

    public <K extends T,V extends IndexedRecord> HMapInputFilter(HMapSpec spec, int inOrder, int filterNumber) {
        mSpec = spec;
        mOrder = inOrder;
        mFilterNumber = filterNumber;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Boolean call(Tuple2<T, R> in) throws Exception {
        if (mFilterCondition == null) {
            mFilterCondition = mSpec.getInput(mOrder).getFilter(mFilterNumber).getCondition();
        }
        // The key is ignored, and only the record is tested.
        return ((Condition<IndexedRecord>)mFilterCondition).evaluate(in._2());
    }
}
