/*
 * Emits each joined record paired with the input key and the numeric position of its output tag,
 * so records for several outputs share one pair stream and stay distinguishable.
 */
package org.talend.bigdata.dataflow.spark.common.hmap;

import org.apache.avro.generic.IndexedRecord;
import org.talend.bigdata.dataflow.hmap.HMapSpec;

import scala.Tuple2;

public class TransformOutputMultiFunction<KEY> extends TransformOutputBaseFunction<KEY, Tuple2<Byte, IndexedRecord>> {

    private static final long serialVersionUID = 1L;

    public TransformOutputMultiFunction(HMapSpec spec) {
        super(spec);
    }

    @Override
    public void emit(Tuple2<KEY, ? extends IndexedRecord> context, String outTag, IndexedRecord r){
        // The output order is narrowed to a byte. For example, output order 2 gives (key, (2, r)).
        mOutput.add(new Tuple2<KEY, Tuple2<Byte, IndexedRecord>>(context._1(), new Tuple2<Byte, IndexedRecord>((byte) mSpec.getOutputOrder(outTag).intValue(), r)));
    }
}
