/*
 * Emits each joined record under its input key and drops the output tag, so records from every
 * output land in one stream of key/record pairs.
 */
package org.talend.bigdata.dataflow.spark.common.hmap;

import org.apache.avro.generic.IndexedRecord;
import org.talend.bigdata.dataflow.hmap.HMapSpec;

import scala.Tuple2;

public class TransformOutputSingleFunction<KEY> extends TransformOutputBaseFunction<KEY, IndexedRecord> {

    private static final long serialVersionUID = 1L;

    public TransformOutputSingleFunction(HMapSpec spec) {
        super(spec);
    }

    @Override
    public void emit(Tuple2<KEY, ? extends IndexedRecord> context, String outTag, IndexedRecord r){
        mOutput.add(new Tuple2<KEY, IndexedRecord>(context._1(), r));
    }

}
