/*
 * Publishes a step's result under its output tag in a streaming flow. When the first input has no
 * intermediate pair DStream, the batch superclass does the work. For a multi-output spec, values
 * tagged with a byte output order are filtered to this output's order and then untagged. Otherwise
 * the input stream passes through unchanged.
 */
package org.talend.bigdata.dataflow.spark.streaming.hmap;

import org.apache.avro.generic.IndexedRecord;
import org.apache.spark.streaming.api.java.JavaPairDStream;
import org.talend.bigdata.dataflow.DataFlowPipelineBuilder;
import org.talend.bigdata.dataflow.hmap.HMapSpec;
import org.talend.bigdata.dataflow.spark.common.hmap.Demultiplexor;
import org.talend.bigdata.dataflow.spark.common.hmap.MultiplexFilterPairValue;
import org.talend.bigdata.dataflow.spark.streaming.SparkStreamingDataFlow;

import scala.Tuple2;

public class SparkHMapStore extends org.talend.bigdata.dataflow.spark.batch.hmap.SparkHMapStore<SparkStreamingDataFlow> {

    @Override
    public void build(SparkStreamingDataFlow sdf, HMapSpec spec, DataFlowPipelineBuilder.Pipeline pa,
        Iterable<DataFlowPipelineBuilder.Pipeline> incoming) {
        String inTag = incoming.iterator().next().getTag();
        String outTag = pa.getTag();
        if (null == sdf.getIntermediatePairDStream(inTag)) {
            super.build(sdf, spec, pa, incoming);
        } else {
            if (spec.isMultiOutput()) {
                JavaPairDStream<?, Tuple2<Byte, ? extends IndexedRecord>> inData = sdf.getIntermediatePairDStream(inTag);
                JavaPairDStream<?, Tuple2<Byte, ? extends IndexedRecord>> filteredData = inData
                    .filter(new MultiplexFilterPairValue<>((byte) spec.getOutputOrder(pa.getTag()).intValue()));
                JavaPairDStream<?, ? extends IndexedRecord> outData = filteredData
                    .mapValues(new Demultiplexor<Byte, IndexedRecord>());
                sdf.putIntermediatePairDStream(outTag, outData);
            } else {
                sdf.putIntermediatePairDStream(outTag, sdf.getIntermediatePairDStream(inTag));
            }
            if ((boolean) sdf.getParameter(outTag, "retain_key", false) == false) {
                sdf.putIntermediateDStream(outTag, sdf.getIntermediateDStream(outTag));
            }
            // Unless the output is marked intermediate, its stream is also published as the final
            // pair DStream for this tag.
            if (!(boolean) sdf.getParameter(outTag, "intermediate", false)) {
                JavaPairDStream<?, ? extends IndexedRecord> outDStream = sdf
                    .getIntermediatePairDStream(outTag);
                sdf.putPairDStream(outTag, outDStream);
            }
        }
    }

}
