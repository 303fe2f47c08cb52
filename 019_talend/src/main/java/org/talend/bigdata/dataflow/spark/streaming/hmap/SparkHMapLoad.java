/*
 * Loads an input for a streaming flow. If no pair DStream is registered for the pipeline tag, the
 * batch superclass loads it. Otherwise, unless 'intermediate' is true, the registered stream is
 * republished as the intermediate pair DStream that later steps read.
 */
package org.talend.bigdata.dataflow.spark.streaming.hmap;

import org.talend.bigdata.dataflow.DataFlowPipelineBuilder;
import org.talend.bigdata.dataflow.hmap.HMapSpec;
import org.talend.bigdata.dataflow.spark.streaming.SparkStreamingDataFlow;

public class SparkHMapLoad extends org.talend.bigdata.dataflow.spark.batch.hmap.SparkHMapLoad<SparkStreamingDataFlow>{

	@Override
	public void build(SparkStreamingDataFlow sdf, HMapSpec spec, DataFlowPipelineBuilder.Pipeline pa,
			Iterable<DataFlowPipelineBuilder.Pipeline> incoming) {
		if (null == sdf.getPairDStream(pa.getTag())) {
			super.build(sdf, spec, pa, incoming);
		} else if (!(boolean) sdf.getParameter(pa.getTag(), "intermediate", false)) {
			sdf.putIntermediatePairDStream(pa.getTag(), sdf.getPairDStream(pa.getTag()));
		}
	}  
}
