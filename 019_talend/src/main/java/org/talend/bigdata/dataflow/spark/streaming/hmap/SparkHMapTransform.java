/*
 * Runs the per-partition record transform in a streaming flow. It reads the spec's first non-pull
 * input, and if that input has no intermediate pair DStream, the batch superclass builds the step.
 * Otherwise the stream is rekeyed by composite key when the input defines a join and 'retain_key'
 * is false. Each partition is then mapped to output pairs by the multi-output or single-output
 * transform function, and the result is stored under the pipeline tag.
 */
package org.talend.bigdata.dataflow.spark.streaming.hmap;

import org.apache.avro.generic.IndexedRecord;
import org.apache.spark.streaming.api.java.JavaPairDStream;
import org.talend.bigdata.dataflow.DataFlowPipelineBuilder;
import org.talend.bigdata.dataflow.hmap.HMapSpec;
import org.talend.bigdata.dataflow.spark.common.hmap.MapPairToPairWithCompositeKeyFunction;
import org.talend.bigdata.dataflow.spark.common.hmap.TransformOutputMultiFunction;
import org.talend.bigdata.dataflow.spark.common.hmap.TransformOutputSingleFunction;
import org.talend.bigdata.dataflow.spark.streaming.SparkStreamingDataFlow;

import scala.Tuple2;

public class SparkHMapTransform
        extends org.talend.bigdata.dataflow.spark.batch.hmap.SparkHMapTransform<SparkStreamingDataFlow> {

    @Override
    public void build(SparkStreamingDataFlow sdf, HMapSpec spec, DataFlowPipelineBuilder.Pipeline pa,
            Iterable<DataFlowPipelineBuilder.Pipeline> incoming) {
        // Only the first non-pull input drives this step; the incoming pipelines reach only the
        // batch path.
        HMapSpec.InputDef inDef = spec.getFirstInputNonPull();
        if (null == sdf.getIntermediatePairDStream(inDef.getTag())) {
            super.build(sdf, spec, pa, incoming);
        } else {
            // The raw type lets the variable be reassigned after rekeying, which changes the key
            // type.
            @SuppressWarnings("rawtypes")
            JavaPairDStream inData = sdf.getIntermediatePairDStream(inDef.getTag());
            if (null != inDef.getJoin() && (boolean) sdf.getParameter(inDef.getTag(), "retain_key", false) == false) {
                inData = inData.mapToPair(new MapPairToPairWithCompositeKeyFunction<>(inDef.getOrder(), spec));
            }
            // Multiple outputs yield values tagged by output order (a Byte), which a later step
            // splits; a single output yields plain records.
            if (spec.isMultiOutput()) {
                // The function receives each partition's iterator as a whole and may emit any
                // number of pairs for it.
                JavaPairDStream<?, Tuple2<Byte, ? extends IndexedRecord>> outData = inData
                        .mapPartitionsToPair(new TransformOutputMultiFunction<>(spec));
                sdf.putIntermediatePairDStream(pa.getTag(), outData);
            } else {
                JavaPairDStream<?, ? extends IndexedRecord> outData = inData
                        .mapPartitionsToPair(new TransformOutputSingleFunction<>(spec));
                sdf.putIntermediatePairDStream(pa.getTag(), outData);
            }
        }
    }

}
