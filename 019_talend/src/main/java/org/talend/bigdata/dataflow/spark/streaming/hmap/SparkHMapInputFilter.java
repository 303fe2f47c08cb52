/*
 * Applies the input-filter step to a streaming flow. When the first incoming tag has an
 * intermediate pair DStream, that stream is filtered with an HMapInputFilter built from the spec
 * and the pipeline's order and filter number, and the result is stored under the pipeline's own
 * tag. Otherwise the whole build goes to the batch superclass.
 */
package org.talend.bigdata.dataflow.spark.streaming.hmap;

import org.apache.avro.generic.IndexedRecord;
import org.apache.spark.streaming.api.java.JavaPairDStream;
import org.talend.bigdata.dataflow.DataFlowPipelineBuilder;
import org.talend.bigdata.dataflow.hmap.HMapDataFlowBuilder;
import org.talend.bigdata.dataflow.hmap.HMapSpec;
import org.talend.bigdata.dataflow.spark.common.hmap.HMapInputFilter;
import org.talend.bigdata.dataflow.spark.streaming.SparkStreamingDataFlow;

public class SparkHMapInputFilter extends
    org.talend.bigdata.dataflow.spark.batch.hmap.SparkHMapInputFilter<SparkStreamingDataFlow> {

    @Override
    public void build(SparkStreamingDataFlow sdf, HMapSpec spec, DataFlowPipelineBuilder.Pipeline pa,
        Iterable<DataFlowPipelineBuilder.Pipeline> incoming) {
        // Only the first incoming pipeline is read, and any further ones are ignored.
        String inTag = incoming.iterator().next().getTag();
        String outTag = pa.getTag();

        // With no DStream registered under the input tag, the batch superclass builds the step.
        if (null == sdf.getIntermediatePairDStream(inTag)) {
            super.build(sdf, spec, pa, incoming);
        } else {
            JavaPairDStream<?, ? extends IndexedRecord> inData = sdf.getIntermediatePairDStream(inTag);
            // The cast requires the pipeline to be an input-filter pipeline; any other type throws
            // ClassCastException.
            HMapDataFlowBuilder.PipelineHMapInputFilter paFilter = (HMapDataFlowBuilder.PipelineHMapInputFilter) pa;
            JavaPairDStream<?, ? extends IndexedRecord> outData = inData
                .filter(new HMapInputFilter<>(spec, paFilter.getOrder(), paFilter.mFilterNumber));
            sdf.putIntermediatePairDStream(outTag, outData);
        }
    }

}
