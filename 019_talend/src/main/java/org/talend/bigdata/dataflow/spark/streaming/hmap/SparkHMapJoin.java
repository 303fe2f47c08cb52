/*
 * Builds the join step for a streaming flow whose inputs may mix DStreams and static RDDs. Each
 * incoming input is rekeyed by the join key unless 'retain_key' is set. It is then sorted into
 * main or lookup and kept both untagged and tagged with its input order byte, so that several
 * inputs of one role can be unioned. If no input streams, the batch join runs on RDDs. If only
 * lookups stream, the build fails. Otherwise each static RDD is merged into every micro-batch
 * through UnionFunction and the streaming join is built.
 */
package org.talend.bigdata.dataflow.spark.streaming.hmap;

import java.util.LinkedList;

import org.apache.avro.generic.IndexedRecord;
import org.apache.spark.api.java.JavaPairRDD;
import org.apache.spark.api.java.JavaRDD;
import org.apache.spark.api.java.function.Function;
import org.apache.spark.storage.StorageLevel;
import org.apache.spark.streaming.api.java.JavaPairDStream;
import org.apache.spark.streaming.api.java.JavaStreamingContext;
import org.talend.bigdata.dataflow.DataFlowPipelineBuilder;
import org.talend.bigdata.dataflow.hmap.HMapSpec;
import org.talend.bigdata.dataflow.spark.common.hmap.MapPairToPairWithCompositeKeyFunction;
import org.talend.bigdata.dataflow.spark.common.hmap.MapPairToPairWithNullKeyFunction;
import org.talend.bigdata.dataflow.spark.common.hmap.MapPairToPairWithSingleKeyFunction;
import org.talend.bigdata.dataflow.spark.common.hmap.Multiplexor;
import org.talend.bigdata.dataflow.spark.streaming.SparkStreamingDataFlow;

import scala.Tuple2;

public class SparkHMapJoin extends org.talend.bigdata.dataflow.spark.batch.hmap.SparkHMapJoin<SparkStreamingDataFlow> {

    /**
     * Returns a DStream whose every batch is the static RDD unioned with that interval's stream
     * batch. With no stream, an empty queue stream supplies a batch each interval, so the static
     * data still appears. With no RDD the stream is returned unchanged, which is null when both
     * are null.
     */
    private static <INPUT, OUTPUT> JavaPairDStream<INPUT, OUTPUT> buildUnionBatchAndStreaming(
        JavaStreamingContext ssc, JavaPairRDD<INPUT, OUTPUT> dataRdd, JavaPairDStream<INPUT, OUTPUT> dataStream) {
        if (dataRdd != null) {
            if (dataStream == null) {
                JavaPairDStream<INPUT, OUTPUT> emptyData = JavaPairDStream
                    .fromJavaDStream(ssc.queueStream(new LinkedList<JavaRDD<Tuple2<INPUT, OUTPUT>>>(), true));
                return emptyData.transformToPair(new UnionFunction<>(dataRdd));
            } else {
                return dataStream.transformToPair(new UnionFunction<>(dataRdd));
            }
        } else {
            return dataStream;
        }
    }

    @Override
    public void build(SparkStreamingDataFlow sdf, HMapSpec spec, DataFlowPipelineBuilder.Pipeline pa,
        Iterable<DataFlowPipelineBuilder.Pipeline> incoming) {
        // The counts later decide whether a role uses its single input untagged (count 1) or the
        // tagged union of its inputs (any other count).
        int mainDataCount = 0;
        JavaPairRDD<IndexedRecord, IndexedRecord> mainRdd = null;
        JavaPairRDD<IndexedRecord, Tuple2<Byte, IndexedRecord>> mainRddTagged = null;
        JavaPairDStream<IndexedRecord, IndexedRecord> mainDStream = null;
        JavaPairDStream<IndexedRecord, Tuple2<Byte, IndexedRecord>> mainDStreamTagged = null;
        int lookupDataCount = 0;
        JavaPairRDD<IndexedRecord, IndexedRecord> lookupRdd = null;
        JavaPairRDD<IndexedRecord, Tuple2<Byte, IndexedRecord>> lookupRddTagged = null;
        JavaPairDStream<IndexedRecord, IndexedRecord> lookupDStream = null;
        JavaPairDStream<IndexedRecord, Tuple2<Byte, IndexedRecord>> lookupDStreamTagged = null;
        for (DataFlowPipelineBuilder.Pipeline incomingPipeline : incoming) {
            String inTag = incomingPipeline.getTag();
            HMapSpec.InputDef inDef = spec.getInput(inTag);
            // Inputs with an intermediate DStream feed the stream variables; all others are read
            // as intermediate pair RDDs.
            if (null != sdf.getIntermediatePairDStream(inDef.getTag())) {
                JavaPairDStream<IndexedRecord, IndexedRecord> in = sdf.getIntermediatePairDStream(inTag);
                // Unless 'retain_key' is true, records are rekeyed: join key size 1 uses a single
                // key, 0 a null key, and any other size a composite key.
                if (!sdf.getParameter(inTag, "retain_key", false)) {
                    if (spec.getJoinKeySize() == 1) {
                        in = in.mapToPair(new MapPairToPairWithSingleKeyFunction<>(inDef.getOrder(), spec));
                    } else if (spec.getJoinKeySize() == 0) {
                        in = in.mapToPair(new MapPairToPairWithNullKeyFunction<>());
                    } else {
                        in = in.mapToPair(new MapPairToPairWithCompositeKeyFunction<>(inDef.getOrder(), spec));
                    }
                }
                if (inDef.isMain()) {
                    mainDataCount++;
                    // Only the last main stream is kept untagged, and it is used only when exactly
                    // one main input exists.
                    mainDStream = in;
                    // Each value is paired with its input order as a byte, so inputs stay
                    // distinguishable after union; for example, main inputs of order 0 and 2 union
                    // into values tagged 0 and 2.
                    JavaPairDStream<IndexedRecord, Tuple2<Byte, IndexedRecord>> tagged = in
                        .mapValues(new Multiplexor<IndexedRecord>((byte) inDef.getOrder()));
                    mainDStreamTagged = mainDStreamTagged == null ? tagged : mainDStreamTagged.union(tagged);
                } else {
                    lookupDataCount++;
                    lookupDStream = in;
                    JavaPairDStream<IndexedRecord, Tuple2<Byte, IndexedRecord>> tagged = in
                        .mapValues(new Multiplexor<IndexedRecord>((byte) inDef.getOrder()));
                    lookupDStreamTagged = lookupDStreamTagged == null ? tagged : lookupDStreamTagged.union(tagged);
                }
            } else {
                // Mirrors the stream branch on RDDs, with the same rekeying and the same main and
                // lookup split.
                JavaPairRDD<IndexedRecord, IndexedRecord> in = sdf.getIntermediatePairRDD(inTag);
                if (!sdf.getParameter(inTag, "retain_key", false)) {
                    if (spec.getJoinKeySize() == 1) {
                        in = in.mapToPair(new MapPairToPairWithSingleKeyFunction<>(inDef.getOrder(), spec));
                    } else if (spec.getJoinKeySize() == 0) {
                        in = in.mapToPair(new MapPairToPairWithNullKeyFunction<>());
                    } else {
                        in = in.mapToPair(new MapPairToPairWithCompositeKeyFunction<>(inDef.getOrder(), spec));
                    }
                }
                if (inDef.isMain()) {
                    mainDataCount++;
                    mainRdd = in;
                    JavaPairRDD<IndexedRecord, Tuple2<Byte, IndexedRecord>> tagged = in
                        .mapValues(new Multiplexor<IndexedRecord>((byte) inDef.getOrder()));
                    mainRddTagged = mainRddTagged == null ? tagged : mainRddTagged.union(tagged);
                } else {
                    lookupDataCount++;
                    lookupRdd = in;
                    JavaPairRDD<IndexedRecord, Tuple2<Byte, IndexedRecord>> tagged = in
                        .mapValues(new Multiplexor<IndexedRecord>((byte) inDef.getOrder()));
                    lookupRddTagged = lookupRddTagged == null ? tagged : lookupRddTagged.union(tagged);
                }
            }
        }
        // A batch main input cannot take streaming lookups, so this combination is rejected before
        // anything is stored.
        if (mainDStream == null && lookupDStream != null) {
            throw new RuntimeException("Cannot join streaming data to main batch input.");
        } else if (mainDStream == null && lookupDStream == null) {
            // With no streams at all, the result is stored as an RDD; each boolean tells the join
            // whether that role's input is tagged, which is whenever its count is not 1.
            sdf.putIntermediatePairRDD(pa.getTag(),
                buildBatchJoin(spec, spec.getJoinKeySize(),
                    mainDataCount != 1,
                    (JavaPairRDD) (mainDataCount == 1 ? mainRdd : mainRddTagged),
                    lookupDataCount != 1,
                    (JavaPairRDD) (lookupDataCount == 1 ? lookupRdd : lookupRddTagged),
                    sdf.getParameter(pa.getTag(), "storage_level", (StorageLevel) null)));
        } else {

            // At least one main input streams here. Each role's static part is folded into its
            // stream; for example, one main DStream plus one main RDD gives a count of 2, so the
            // tagged RDD is unioned into the tagged stream on every batch.
            sdf.putIntermediatePairDStream(pa.getTag(),
                buildStreamingJoin(spec, spec.getJoinKeySize(),
                    mainDataCount != 1,
                    (JavaPairDStream) (mainDataCount == 1 ? buildUnionBatchAndStreaming(sdf.ssc(), mainRdd, mainDStream)
                        : buildUnionBatchAndStreaming(sdf.ssc(), mainRddTagged, mainDStreamTagged)),
                    lookupDataCount != 1,
                    (JavaPairDStream) (lookupDataCount == 1 ? buildUnionBatchAndStreaming(sdf.ssc(), lookupRdd, lookupDStream)
                        : buildUnionBatchAndStreaming(sdf.ssc(), lookupRddTagged, lookupDStreamTagged)),
                    sdf.getParameter(pa.getTag(), "storage_level", (StorageLevel) null)));
        }
    }

    /**
     * Per-batch transform that unions a fixed RDD with each incoming batch RDD, with the static
     * data placed first in the union.
     */
    public static class UnionFunction<K, V> implements Function<JavaPairRDD<K, V>, JavaPairRDD<K, V>> {

        /**
         * Static RDD captured at build time and reused for every batch.
         */
        private final JavaPairRDD<K, V> mStatic;

        private static final long serialVersionUID = 1L;

        UnionFunction(JavaPairRDD<K, V> staticData) {
            mStatic = staticData;
        }

        @Override
        public JavaPairRDD<K, V> call(JavaPairRDD<K, V> in) {
            return mStatic.union(in);
        }

    }

}
