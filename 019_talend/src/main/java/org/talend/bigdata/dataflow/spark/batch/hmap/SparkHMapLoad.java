/*
 * Copies a pipeline's final pair data into the intermediate store under the same tag so later
 * stages can read it; tags flagged intermediate are skipped because their data is expected there
 * already.
 */
package org.talend.bigdata.dataflow.spark.batch.hmap;

import org.talend.bigdata.dataflow.DataFlowPipelineBuilder.Pipeline;
import org.talend.bigdata.dataflow.DataFlowPipelineBuilder.PipelinePartialBuilder;
import org.talend.bigdata.dataflow.hmap.HMapSpec;
import org.talend.bigdata.dataflow.spark.SparkDataFlow;

public class SparkHMapLoad<SDF extends SparkDataFlow<?>> implements PipelinePartialBuilder<SDF, HMapSpec> {

    @Override
    public void build(SDF sdf, HMapSpec spec, Pipeline pa, 
            Iterable<Pipeline> incoming) {
        
        if (!sdf.getParameter(pa.getTag(), "intermediate", false)) {
            sdf.putIntermediatePairRDD(pa.getTag(), sdf.getPairRDD(pa.getTag()));
        }
    }

}
