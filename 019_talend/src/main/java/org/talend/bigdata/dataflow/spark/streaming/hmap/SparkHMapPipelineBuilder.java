/*
 * Maps each HMap step type to its streaming builder. Each of these builders falls back to batch
 * building when its input is not a stream.
 */
package org.talend.bigdata.dataflow.spark.streaming.hmap;

import org.talend.bigdata.dataflow.DataFlowPipelineBuilder;
import org.talend.bigdata.dataflow.hmap.HMapDataFlowBuilder;
import org.talend.bigdata.dataflow.hmap.HMapSpec;
import org.talend.bigdata.dataflow.spark.streaming.SparkStreamingDataFlow;

public class SparkHMapPipelineBuilder
    extends DataFlowPipelineBuilder.PipelineFactory<SparkStreamingDataFlow, HMapSpec> {

    private static final long serialVersionUID = 1L;

    /**
     * Registration happens in the constructor, so a new instance can resolve input filter, join,
     * load, store and transform steps at once.
     */
    public SparkHMapPipelineBuilder() {
        super();
        put(HMapDataFlowBuilder.PipelineHMapInputFilter.class, new SparkHMapInputFilter());
        put(HMapDataFlowBuilder.PipelineHMapJoin.class, new SparkHMapJoin());
        put(HMapDataFlowBuilder.PipelineHMapLoad.class, new SparkHMapLoad());
        put(HMapDataFlowBuilder.PipelineHMapStore.class, new SparkHMapStore());
        put(HMapDataFlowBuilder.PipelineHMapTransform.class, new SparkHMapTransform());
    }

}
