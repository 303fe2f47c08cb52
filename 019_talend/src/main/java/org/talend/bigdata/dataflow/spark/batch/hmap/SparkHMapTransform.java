/*
 * Builds the transform stage for an HMap spec by reading the intermediate pair data of the spec's
 * first non-pull input, optionally re-keying it, and running a per-partition output function whose
 * result is stored as intermediate data under the stage's tag. Other incoming pipelines are not
 * read.
 */
package org.talend.bigdata.dataflow.spark.batch.hmap;

import org.apache.avro.generic.IndexedRecord;
import org.apache.spark.api.java.JavaPairRDD;
import org.talend.bigdata.dataflow.DataFlowPipelineBuilder.Pipeline;
import org.talend.bigdata.dataflow.DataFlowPipelineBuilder.PipelinePartialBuilder;
import org.talend.bigdata.dataflow.hmap.HMapSpec;
import org.talend.bigdata.dataflow.hmap.HMapSpec.InputDef;
import org.talend.bigdata.dataflow.spark.SparkDataFlow;
import org.talend.bigdata.dataflow.spark.common.hmap.MapPairToPairWithCompositeKeyFunction;
import org.talend.bigdata.dataflow.spark.common.hmap.TransformOutputMultiFunction;
import org.talend.bigdata.dataflow.spark.common.hmap.TransformOutputSingleFunction;

import scala.Tuple2;

/**
 * Applies the transform to the first input that is not pulled. The multi-output variant produces
 * values paired with the output order as a Byte.
 */
public class SparkHMapTransform<SDF extends SparkDataFlow<?>> implements PipelinePartialBuilder<SDF, HMapSpec> {

    @Override
    public void build(SDF sdf, HMapSpec spec, Pipeline pa, 
            Iterable<Pipeline> incoming) {
        
        InputDef inDef = spec.getFirstInputNonPull();
        
        // The raw type lets the same RDD feed either output function, whose value types differ.
        @SuppressWarnings("rawtypes")
        JavaPairRDD inData = sdf.getIntermediatePairRDD(inDef.getTag());
        
        // Inputs with a join definition are re-keyed by the composite-key function whatever the
        // join key size; inputs without one, or with retain_key set, keep their keys.
        if (null != inDef.getJoin() && 
                !sdf.getParameter(inDef.getTag(), "retain_key", false)) {
            inData = inData.mapToPair(
                    new MapPairToPairWithCompositeKeyFunction<IndexedRecord>(inDef.getOrder(), spec));
        }
        
        // Either output function is applied once per partition; SparkHMapStore later splits the
        // multi-output tuples per output.
        if (spec.isMultiOutput()) {

            JavaPairRDD<?, Tuple2<Byte, ? extends IndexedRecord>> outData = inData
                    .mapPartitionsToPair(new TransformOutputMultiFunction<>(spec));
            
            sdf.putIntermediatePairRDD(pa.getTag(), outData);
        } else {
            JavaPairRDD<?, ? extends IndexedRecord> outData = inData
                    .mapPartitionsToPair(new TransformOutputSingleFunction<>(spec));
            
            sdf.putIntermediatePairRDD(pa.getTag(), outData);
        }
    }

}
