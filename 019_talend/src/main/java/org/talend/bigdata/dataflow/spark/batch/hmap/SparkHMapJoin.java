/*
 * Builds the join stage: each incoming pipeline's intermediate pair data is re-keyed by the join
 * key, split into main and lookup sides, and passed to buildBatchJoin, whose result is stored as
 * intermediate data under the stage's tag. The join cogroups both sides by key and runs
 * JoinOutputFunction over each partition, with helpers chosen by how many main and lookup inputs
 * there are, the join key size and whether the spec has several outputs. buildStreamingJoin
 * applies the same steps to DStreams.
 */
package org.talend.bigdata.dataflow.spark.batch.hmap;

import org.apache.avro.generic.IndexedRecord;
import org.apache.spark.api.java.JavaPairRDD;
import org.apache.spark.storage.StorageLevel;
import org.apache.spark.streaming.api.java.JavaPairDStream;
import org.talend.bigdata.dataflow.DataFlowPipelineBuilder.Pipeline;
import org.talend.bigdata.dataflow.DataFlowPipelineBuilder.PipelinePartialBuilder;
import org.talend.bigdata.dataflow.hmap.HMapSpec;
import org.talend.bigdata.dataflow.hmap.HMapSpec.InputDef;
import org.talend.bigdata.dataflow.keys.IdentityIndexedRecordGetter;
import org.talend.bigdata.dataflow.keys.IndexedRecordGetter;
import org.talend.bigdata.dataflow.keys.ReusableJoinKeyIndexedRecordFetcher;
import org.talend.bigdata.dataflow.keys.ZeroJoinKeyIndexedRecordFetcher;
import org.talend.bigdata.dataflow.spark.SparkDataFlow;
import org.talend.bigdata.dataflow.spark.common.hmap.JoinOutputFunction;
import org.talend.bigdata.dataflow.spark.common.hmap.JoinOutputFunction.InLookup1Adder;
import org.talend.bigdata.dataflow.spark.common.hmap.JoinOutputFunction.InLookupNAdder;
import org.talend.bigdata.dataflow.spark.common.hmap.JoinOutputFunction.InMain1Adder;
import org.talend.bigdata.dataflow.spark.common.hmap.JoinOutputFunction.InMainNAdder;
import org.talend.bigdata.dataflow.spark.common.hmap.JoinOutputFunction.JoinInputAdder;
import org.talend.bigdata.dataflow.spark.common.hmap.JoinOutputFunction.Out1Emitter;
import org.talend.bigdata.dataflow.spark.common.hmap.JoinOutputFunction.OutNEmitter;
import org.talend.bigdata.dataflow.spark.common.hmap.MapPairToPairWithCompositeKeyFunction;
import org.talend.bigdata.dataflow.spark.common.hmap.MapPairToPairWithNullKeyFunction;
import org.talend.bigdata.dataflow.spark.common.hmap.MapPairToPairWithSingleKeyFunction;
import org.talend.bigdata.dataflow.spark.common.hmap.Multiplexor;

import scala.Tuple2;

public class SparkHMapJoin<SDF extends SparkDataFlow<?>> implements
        PipelinePartialBuilder<SDF, HMapSpec> {

    public static <JOIN_KEY, INPUT_MAIN, INPUT_LOOKUP, OUTPUT> JavaPairRDD<JOIN_KEY, OUTPUT> buildBatchJoin(
            HMapSpec spec, int joinKeySize, boolean isMultiMain,
            JavaPairRDD<JOIN_KEY, INPUT_MAIN> main, boolean isMultiLookup,
            JavaPairRDD<JOIN_KEY, INPUT_LOOKUP> lookup, StorageLevel storage) {
    
        // Cogrouping gives, per join key, the iterables of all main and all lookup values with
        // that key, so JoinOutputFunction sees both sides of a key together.
        JavaPairRDD<JOIN_KEY, Tuple2<Iterable<INPUT_MAIN>, Iterable<INPUT_LOOKUP>>> groupByData =
                main.cogroup(lookup);

        // build passes (order, record) tuples when a multi flag is true and bare records
        // otherwise, and the adder picked here must match that shape.
        JoinInputAdder<?> mainInputAdder = (isMultiMain ? new InMainNAdder()
                : new InMain1Adder());

        JoinInputAdder<?> lookupInputAdder = (isMultiLookup ? new InLookupNAdder()
                : new InLookup1Adder());

        IndexedRecordGetter<IndexedRecord> pullRecordGetter;
        // Key sizes 0, 1 and anything larger each get their own getter, mirroring the three keying
        // functions used in build.
        if (joinKeySize == 0) {
            pullRecordGetter = new ZeroJoinKeyIndexedRecordFetcher<IndexedRecord>();
        } else if (joinKeySize == 1) {
            pullRecordGetter = new ReusableJoinKeyIndexedRecordFetcher<IndexedRecord>();
        } else {
            pullRecordGetter = new IdentityIndexedRecordGetter();
        }
    
        // OutNEmitter is used when the spec has several outputs, whose stored values
        // SparkHMapStore later splits by output order.
        JoinOutputFunction.OutEmitter<?, ?> output = spec.isMultiOutput() ? new OutNEmitter<>()
                : new Out1Emitter<>();

        JoinOutputFunction join =
                new JoinOutputFunction<JOIN_KEY, INPUT_MAIN, INPUT_LOOKUP, OUTPUT>(spec,
                        mainInputAdder, lookupInputAdder, pullRecordGetter, output);

        // mapPartitionsToPair hands the function a whole partition's iterator at a time rather
        // than one key group per call.
        JavaPairRDD<JOIN_KEY, OUTPUT> joinedData = groupByData.mapPartitionsToPair(join);

        // Only multi-output joins are persisted: each store stage filters the same joined RDD, and
        // without persist Spark would recompute the cogroup for every output. A null level skips
        // persisting.
        if (storage != null && spec.isMultiOutput()) {
            joinedData = joinedData.persist(storage);
        }

        return joinedData;
    }

    /**
     * Same construction as buildBatchJoin, applied to each micro-batch of the two DStreams.
     */
    public static <JOIN_KEY, INPUT_MAIN, INPUT_LOOKUP, OUTPUT> JavaPairDStream<JOIN_KEY, OUTPUT> buildStreamingJoin(
            HMapSpec spec, int joinKeySize, boolean isMultiMain,
            JavaPairDStream<JOIN_KEY, INPUT_MAIN> main, boolean isMultiLookup,
            JavaPairDStream<JOIN_KEY, INPUT_LOOKUP> lookup, StorageLevel storage) {
    
        JavaPairDStream<JOIN_KEY, Tuple2<Iterable<INPUT_MAIN>, Iterable<INPUT_LOOKUP>>> groupByData =
                main.cogroup(lookup);

        JoinInputAdder<?> mainInputAdder = (isMultiMain ? new InMainNAdder()
                : new InMain1Adder());

        JoinInputAdder<?> lookupInputAdder = (isMultiLookup ? new InLookupNAdder()
                : new InLookup1Adder());

        IndexedRecordGetter<IndexedRecord> pullRecordGetter;
        if (joinKeySize == 0) {
            pullRecordGetter = new ZeroJoinKeyIndexedRecordFetcher<IndexedRecord>();
        } else if (joinKeySize == 1) {
            pullRecordGetter = new ReusableJoinKeyIndexedRecordFetcher<IndexedRecord>();
        } else {
            pullRecordGetter = new IdentityIndexedRecordGetter();
        }
    
        JoinOutputFunction.OutEmitter<?, ?> output = spec.isMultiOutput() ? new OutNEmitter<>()
                : new Out1Emitter<>();

        JoinOutputFunction join =
                new JoinOutputFunction<JOIN_KEY, INPUT_MAIN, INPUT_LOOKUP, OUTPUT>(spec,
                        mainInputAdder, lookupInputAdder, pullRecordGetter, output);

        JavaPairDStream<JOIN_KEY, OUTPUT> joinedData = groupByData.mapPartitionsToPair(join);

        if (storage != null && spec.isMultiOutput()) {
            joinedData = joinedData.persist(storage);
        }

        return joinedData;
    }
    
    @Override
    public void build(SDF sdf, HMapSpec spec, Pipeline pa, 
            Iterable<Pipeline> incoming) {
        
        // Counts pick the single-input or multi-input path per side; mainData and lookupData keep
        // the last untagged input, used only when its count is 1.
        int mainDataCount = 0;
        JavaPairRDD<IndexedRecord, IndexedRecord> mainData = null;
        JavaPairRDD<IndexedRecord, Tuple2<Byte, IndexedRecord>> mainDataTagged = null;
        
        int lookupDataCount = 0;
        JavaPairRDD<IndexedRecord, IndexedRecord> lookupData = null;
        JavaPairRDD<IndexedRecord, Tuple2<Byte, IndexedRecord>> lookupDataTagged = null;
        
        for (Pipeline incomingPipeline : incoming) {
            String inTag = incomingPipeline.getTag();
            
            InputDef inDef = spec.getInput(inTag);
            
            // The unchecked getter trusts earlier stages to have stored (IndexedRecord,
            // IndexedRecord) pairs under this tag.
            JavaPairRDD<IndexedRecord, IndexedRecord> in = sdf.getIntermediatePairRDD(inTag);

            // With retain_key set, the input keeps the keys it arrived with; otherwise it is
            // re-keyed by the function matching the join key size, built from the input's order
            // and the spec.
            if (!sdf.getParameter(inTag, "retain_key", false)) {
                if (spec.getJoinKeySize() == 1) {
                    in = in.mapToPair(
                            new MapPairToPairWithSingleKeyFunction<IndexedRecord>(inDef.getOrder(), spec));
                } else if (spec.getJoinKeySize() == 0) {
                    in = in.mapToPair(new MapPairToPairWithNullKeyFunction<IndexedRecord>());
                } else {
                    in = in.mapToPair(new MapPairToPairWithCompositeKeyFunction<IndexedRecord>(
                            inDef.getOrder(), spec));
                }
            }
            
            if (inDef.isMain()) {
                mainDataCount++;
                mainData = in;
                // Each value is tagged with its input order via Multiplexor; the order is narrowed
                // to a byte, so orders stay distinct only within the byte range.
                JavaPairRDD<IndexedRecord, Tuple2<Byte, IndexedRecord>> tagged = 
                        in.mapValues(new Multiplexor<IndexedRecord>((byte) inDef.getOrder()));
                // Tagged inputs on one side are unioned, e.g. lookups of order 1 and 2 become one
                // RDD of (key, (1, rec)) and (key, (2, rec)) entries.
                mainDataTagged = mainDataTagged == null ? tagged : mainDataTagged.union(tagged);
            } else {
                lookupDataCount++;
                lookupData = in;
                JavaPairRDD<IndexedRecord, Tuple2<Byte, IndexedRecord>> tagged = 
                        in.mapValues(new Multiplexor<IndexedRecord>((byte) inDef.getOrder()));
                lookupDataTagged = lookupDataTagged == null ? tagged : lookupDataTagged.union(tagged);
            }
        }
        
        // Exactly one input on a side passes bare records with the multi flag false; any other
        // count passes the tagged union with the flag true. The storage level comes from the stage
        // tag's storage_level parameter, null by default.
        sdf.putIntermediatePairRDD(pa.getTag(), 
                buildBatchJoin(spec, spec.getJoinKeySize(), 
                        mainDataCount != 1, 
                        (JavaPairRDD) (mainDataCount == 1 ? mainData : mainDataTagged), 
                        lookupDataCount != 1, 
                        (JavaPairRDD) (lookupDataCount == 1 ? lookupData : lookupDataTagged), 
                        sdf.getParameter(pa.getTag(), "storage_level", (StorageLevel)null)));
    }

}
