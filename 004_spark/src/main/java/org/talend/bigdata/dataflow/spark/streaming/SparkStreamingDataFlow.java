/*
 * Keeps the Spark Streaming DStreams of a data flow by tag and runs its streaming context. Streams
 * live in two tag stores, one for Avro-record streams and one for intermediate streams of any
 * type. Every put stores the given stream with a derived counterpart: a non-pair stream made by
 * transform for pair input, or a pair stream made by mapToPair for non-pair input. Getters cast to
 * the caller's type parameters without checks. execute starts the streaming context and blocks, so
 * all streams must be registered and wired before it is called.
 */
package org.talend.bigdata.dataflow.spark.streaming;

import org.apache.avro.generic.IndexedRecord;
import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.streaming.api.java.JavaDStream;
import org.apache.spark.streaming.api.java.JavaDStreamLike;
import org.apache.spark.streaming.api.java.JavaPairDStream;
import org.apache.spark.streaming.api.java.JavaStreamingContext;
import org.talend.bigdata.dataflow.spark.SparkDataFlow;
import org.talend.bigdata.dataflow.spark.common.MapToPairWithNullKeyFunction;
import org.talend.bigdata.dataflow.spark.common.SparkDataState;
import org.talend.bigdata.dataflow.spark.common.SparkTagParameters;
import org.talend.bigdata.dataflow.spark.common.TransformFromPairRDDWithValueFunction;

public class SparkStreamingDataFlow extends SparkDataFlow<SparkStreamingDataFlowContext> {

    /**
     * Avro Pair and Non Pair DStream.
     */
    private final SparkDataState<JavaPairDStream<?, ? extends IndexedRecord>, JavaDStream<? extends IndexedRecord>> mDStreams;
    /**
     * Intermediate Pair and Non Pair DStream.
     */
    private final SparkDataState<JavaPairDStream<?, ?>, JavaDStream<?>> mIntermediateDStreams;

    private final SparkTagParameters mTagParameters;

    public SparkStreamingDataFlow(SparkStreamingDataFlowContext context) {
        super(context);
        mDStreams = new SparkDataState<JavaPairDStream<?, ? extends IndexedRecord>, JavaDStream<? extends IndexedRecord>>();
        mIntermediateDStreams = new SparkDataState<JavaPairDStream<?, ?>, JavaDStream<?>>();
        mTagParameters = new SparkTagParameters();
    }

    @Override
    public void execute() {
        // start must come before awaitTermination, which then blocks the caller until the
        // streaming context stops or fails.
        ssc().start();
        try {
            // Spark 2+ declares the interruption, which DataFlow.execute() cannot pass on.
            ssc().awaitTermination();
        } catch (InterruptedException e) {
            // Restoring the interrupt flag keeps the interruption visible to callers after it is
            // wrapped in an unchecked exception.
            Thread.currentThread().interrupt();
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public void put(String tag, JavaDStreamLike<?, ?, ?> dStreamLike) {
        // Dispatch on runtime type: a JavaDStream goes to the non-pair store, and any other stream
        // is cast to JavaPairDStream and stored as a pair stream.
        if (dStreamLike instanceof JavaDStream) {
            putDStream(tag, (JavaDStream) dStreamLike);
        } else {
            putPairDStream(tag, (JavaPairDStream) dStreamLike);
        }
    }

    public <K, V extends IndexedRecord> JavaPairDStream<K, V> getPairDStream(
                                                                                                       String pairTag) {
        // Unchecked cast: a wrong K or V is not detected here, only when elements are used.
        return (JavaPairDStream<K, V>) mDStreams.getPairData(pairTag);
    }

    public <K, V extends IndexedRecord> void putPairDStream(String pairTag,
                                                                                                  JavaPairDStream<K, V> pairDStream) {
        // A null stream stores null for both forms, so no derived stream is built.
        if (pairDStream == null) {
            mDStreams.putPairData(pairTag, null, null);
        } else {
            // The non-pair form comes from transform, which Spark applies to each batch RDD, so
            // both forms follow the same source stream.
            mDStreams.putPairData(pairTag, pairDStream, pairDStream.transform(new TransformFromPairRDDWithValueFunction<K, V>()));
        }
    }

    public <V extends IndexedRecord> JavaDStream<V> getDStream(String tag) {
        return (JavaDStream<V>) mDStreams.getNonPairData(tag);
    }

    public <V extends IndexedRecord> void putDStream(String tag, JavaDStream<V> dStream) {
        if (dStream == null) {
            mDStreams.putNonPairData(tag, null, null);
        } else {
            // The pair form comes from mapToPair, with MapToPairWithNullKeyFunction producing each
            // pair.
            mDStreams.putNonPairData(tag, dStream, dStream.mapToPair(new MapToPairWithNullKeyFunction<V>()));
        }
    }

    public <K, V> JavaPairDStream<K, V> getIntermediatePairDStream(String pairTag) {
        return (JavaPairDStream<K, V>) mIntermediateDStreams.getPairData(pairTag);
    }

    /**
     * Works like putPairDStream, but for the intermediate store, whose values need not be Avro
     * records.
     */
    public <K, V> void putIntermediatePairDStream(String pairTag, JavaPairDStream<K, V> pairDStream) {
        if (pairDStream == null) {
            mIntermediateDStreams.putPairData(pairTag, null, null);
        } else {
            mIntermediateDStreams.putPairData(pairTag, pairDStream, pairDStream.transform(new TransformFromPairRDDWithValueFunction<K, V>()));
        }
    }

    public <V> JavaDStream<V> getIntermediateDStream(String tag) {
        return (JavaDStream<V>) mIntermediateDStreams.getNonPairData(tag);
    }

    /**
     * Works like putDStream, but for the intermediate store, with values of any type.
     */
    public <V> void putIntermediateDStream(String tag, JavaDStream<V> dStream) {
        if (dStream == null) {
            mIntermediateDStreams.putNonPairData(tag, null, null);
        } else {
            mIntermediateDStreams.putNonPairData(tag, dStream, dStream.mapToPair(new MapToPairWithNullKeyFunction<V>()));
        }
    }

    public JavaSparkContext sc() {
        return mContext.getSparkContext();
    }

    /**
     * This is the context that execute starts; streams have to be built on it before execute runs.
     */
    public JavaStreamingContext ssc() {
        return mContext.getStreamingContext();
    }

}
