/*
 * Publishes one output of an HMap stage: it takes the upstream pipeline's intermediate data, keeps
 * this output's share when the spec has several outputs, optionally drops keys, and unless flagged
 * intermediate copies the result into the final store under the output's tag.
 */
package org.talend.bigdata.dataflow.spark.batch.hmap;

import org.apache.avro.generic.IndexedRecord;
import org.apache.spark.api.java.JavaPairRDD;
import org.talend.bigdata.dataflow.DataFlowPipelineBuilder.Pipeline;
import org.talend.bigdata.dataflow.DataFlowPipelineBuilder.PipelinePartialBuilder;
import org.talend.bigdata.dataflow.hmap.HMapSpec;
import org.talend.bigdata.dataflow.spark.SparkDataFlow;
import org.talend.bigdata.dataflow.spark.common.hmap.Demultiplexor;
import org.talend.bigdata.dataflow.spark.common.hmap.MultiplexFilterPairValue;

import scala.Tuple2;

public class SparkHMapStore<SDF extends SparkDataFlow<?>> implements PipelinePartialBuilder<SDF, HMapSpec> {

    @Override
    public void build(SDF sdf, HMapSpec spec, Pipeline pa, 
            Iterable<Pipeline> incoming) {
        
        if (spec.isMultiOutput()) {
            // Upstream values here are (Byte order, record) tuples; only the first incoming
            // pipeline is read.
            JavaPairRDD<?, Tuple2<Byte, ? extends IndexedRecord>> inData =
                    sdf.getIntermediatePairRDD(incoming.iterator().next().getTag());

            // Keeps tuples whose byte matches this output's order, e.g. order 2 keeps (2, rec) and
            // drops (1, rec); Demultiplexor then strips the byte. The Integer order is narrowed to
            // a byte like the tags it is compared with.
            JavaPairRDD<?, Tuple2<Byte, ? extends IndexedRecord>> filteredData =
                    inData.filter(new MultiplexFilterPairValue<>((byte) spec.getOutputOrder(pa
                            .getTag()).intValue()));

            JavaPairRDD<?, ? extends IndexedRecord> outData = filteredData
                    .mapValues(new Demultiplexor<>());
            
            sdf.putIntermediatePairRDD(pa.getTag(), outData);
        } else {
            sdf.putIntermediatePairRDD(pa.getTag(), 
                    sdf.getIntermediatePairRDD(incoming.iterator().next().getTag()));
        }

        // Re-storing the values alone replaces the pair data with null-keyed pairs.
        if (!sdf.getParameter(pa.getTag(), "retain_key", false)) {
            sdf.putIntermediateRDD(pa.getTag(), sdf.getIntermediateRDD(pa.getTag()));
        }
        
        // Runs after the key handling, so the final store receives keys already kept or dropped;
        // the values must be IndexedRecords for putPairRDD.
        if (!sdf.getParameter(pa.getTag(), "intermediate", false)) {
            JavaPairRDD<?, ? extends IndexedRecord> outRdd = sdf.getIntermediatePairRDD(pa.getTag());
            sdf.putPairRDD(pa.getTag(), outRdd);
        }
    }

}
