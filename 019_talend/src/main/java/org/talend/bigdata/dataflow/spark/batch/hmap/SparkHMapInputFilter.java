/*
 * Filters the records of a stage's incoming pipeline with HMapInputFilter, set up from the spec,
 * the pipeline's order and its filter number, and stores the result as intermediate pair data
 * under the pipeline's own tag.
 */
package org.talend.bigdata.dataflow.spark.batch.hmap;

import org.apache.avro.generic.IndexedRecord;
import org.apache.spark.api.java.JavaPairRDD;
import org.talend.bigdata.dataflow.DataFlowPipelineBuilder.Pipeline;
import org.talend.bigdata.dataflow.DataFlowPipelineBuilder.PipelinePartialBuilder;
import org.talend.bigdata.dataflow.hmap.HMapDataFlowBuilder.PipelineHMapInputFilter;
import org.talend.bigdata.dataflow.hmap.HMapSpec;
import org.talend.bigdata.dataflow.spark.SparkDataFlow;
import org.talend.bigdata.dataflow.spark.common.hmap.HMapInputFilter;

public class SparkHMapInputFilter<SDF extends SparkDataFlow<?>> implements PipelinePartialBuilder<SDF, HMapSpec> {

    @Override
    public void build(SDF sdf, HMapSpec spec, Pipeline pa, 
            Iterable<Pipeline> incoming) {

        // Only the first incoming pipeline is read; an empty incoming throws
        // NoSuchElementException.
        String inTag = incoming.iterator().next().getTag();
        String outTag = pa.getTag();
        
        JavaPairRDD<?,? extends IndexedRecord> inData = sdf.getIntermediatePairRDD(inTag);

        // pa must be a PipelineHMapInputFilter, as registered in SparkHMapPipelineBuilder.
        PipelineHMapInputFilter paFilter = (PipelineHMapInputFilter)pa;
        
        JavaPairRDD<?, ? extends IndexedRecord> outData =
                inData.filter(new HMapInputFilter<>(spec, paFilter.getOrder(), paFilter.mFilterNumber));

        sdf.putIntermediatePairRDD(outTag, outData);
    }

}
