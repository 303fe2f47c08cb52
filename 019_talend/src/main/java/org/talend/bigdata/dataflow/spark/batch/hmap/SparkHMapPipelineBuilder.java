/*
 * Registers the batch Spark builder for each HMap pipeline kind, keyed by the pipeline class, so
 * the factory can find the builder that turns that pipeline into Spark operations on a
 * SparkBatchDataFlow.
 */
package org.talend.bigdata.dataflow.spark.batch.hmap;

import org.talend.bigdata.dataflow.DataFlowPipelineBuilder.PipelineFactory;
import org.talend.bigdata.dataflow.hmap.HMapDataFlowBuilder.PipelineHMapInputFilter;
import org.talend.bigdata.dataflow.hmap.HMapDataFlowBuilder.PipelineHMapJoin;
import org.talend.bigdata.dataflow.hmap.HMapDataFlowBuilder.PipelineHMapLoad;
import org.talend.bigdata.dataflow.hmap.HMapDataFlowBuilder.PipelineHMapStore;
import org.talend.bigdata.dataflow.hmap.HMapDataFlowBuilder.PipelineHMapTransform;
import org.talend.bigdata.dataflow.hmap.HMapSpec;
import org.talend.bigdata.dataflow.spark.batch.SparkBatchDataFlow;

public class SparkHMapPipelineBuilder extends PipelineFactory<SparkBatchDataFlow, HMapSpec> {

    /**
     * Fixed serialization version for this factory class.
     */
    private static final long serialVersionUID = 1L;

    public SparkHMapPipelineBuilder() {
        // Each builder is typed to SparkBatchDataFlow, so these registrations serve batch flows
        // only.
        put(PipelineHMapInputFilter.class, new SparkHMapInputFilter<SparkBatchDataFlow>());
        put(PipelineHMapJoin.class, new SparkHMapJoin<SparkBatchDataFlow>());
        put(PipelineHMapLoad.class, new SparkHMapLoad<SparkBatchDataFlow>());
        put(PipelineHMapStore.class, new SparkHMapStore<SparkBatchDataFlow>());
        put(PipelineHMapTransform.class, new SparkHMapTransform<SparkBatchDataFlow>());
    }
}
