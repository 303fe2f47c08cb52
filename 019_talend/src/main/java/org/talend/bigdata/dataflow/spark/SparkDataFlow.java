/*
 * Keeps two tag-indexed stores of Spark data plus per-tag parameters, so pipeline stages can hand
 * RDDs to each other by name. The final store only takes values that are Avro IndexedRecords,
 * while the intermediate store takes any key and value types, and a tag lives separately in each.
 * Every put records both a pair view and a non-pair view of the same data, so a stage can read
 * whichever shape it needs no matter how the data was stored.
 */
package org.talend.bigdata.dataflow.spark;

import org.apache.avro.generic.IndexedRecord;
import org.apache.spark.api.java.JavaPairRDD;
import org.apache.spark.api.java.JavaRDD;
import org.apache.spark.api.java.JavaRDDLike;
import org.talend.bigdata.dataflow.DataFlow;
import org.talend.bigdata.dataflow.DataFlowContext;
import org.talend.bigdata.dataflow.spark.common.MapToPairWithNullKeyFunction;
import org.talend.bigdata.dataflow.spark.common.SparkDataState;
import org.talend.bigdata.dataflow.spark.common.SparkTagParameters;

/**
 * A simple abstract implementation of {@link DataFlow} to reduce boilerplate code for Spark.
 */
public abstract class SparkDataFlow<CONTEXT extends DataFlowContext> implements DataFlow<CONTEXT> {

    protected final CONTEXT mContext;
    
    /**
     * Final data: each tag holds a pair RDD and its non-pair counterpart, both null when a null
     * RDD was put.
     */
    private final SparkDataState<JavaPairRDD<?, ? extends IndexedRecord>, JavaRDD<? extends IndexedRecord>> mRdds = new SparkDataState<>();
    
    /**
     * Intermediate data passed between pipeline stages, paired the same way as mRdds but without
     * the IndexedRecord bound.
     */
    private final SparkDataState<JavaPairRDD<?, ?>, JavaRDD<?>> mIntermediateRdds = new SparkDataState<>();
    
    private final SparkTagParameters mTagParameters = new SparkTagParameters();
    
    public SparkDataFlow(CONTEXT context) {
        mContext = context;
    }

    @Override
    public CONTEXT getContext() {
        return mContext;
    }
    
    /**
     * Stages pass defaultValue as their fallback, e.g. false for retain_key and intermediate, null
     * for storage_level.
     */
    public <T> T getParameter(String tag, String name, T defaultValue) {
        return mTagParameters.get(tag, name, defaultValue);
    }
    
    public void setParameter(String tag, String name, Object value) {
        mTagParameters.set(tag, name, value);
    }

    @SuppressWarnings("unchecked")
    public void put(String tag, JavaRDDLike<?, ?> rddLike) {
        // A null rddLike fails the instanceof test and goes to putPairRDD, which stores nulls;
        // anything else must be a JavaRDD or a JavaPairRDD for the casts to hold.
        if (rddLike instanceof JavaRDD) {
            putRDD(tag, (JavaRDD<? extends IndexedRecord>)rddLike);
        } else {
            putPairRDD(tag, (JavaPairRDD<?, ? extends IndexedRecord>)rddLike);
        }
    }
    
    @SuppressWarnings("unchecked")
    public <K, V extends IndexedRecord> JavaPairRDD<K, V> getPairRDD(
            String pairTag) {
        // Unchecked cast: K and V are whatever the caller asks for, and a mismatch only shows up
        // when elements are used.
        return (JavaPairRDD<K, V>) mRdds.getPairData(pairTag);
    }

    public void putPairRDD(String pairTag,
            JavaPairRDD<?, ? extends IndexedRecord> pairRdd) {
        if (pairRdd == null) {
            mRdds.putPairData(pairTag, null, null);
        } else {
            // values() gives the non-pair view, so getRDD on this tag returns the same records
            // without their keys.
            mRdds.putPairData(pairTag, pairRdd, pairRdd.values());
        }
    }
    
    @SuppressWarnings("unchecked")
    public <V extends IndexedRecord> JavaRDD<V> getRDD(String tag) {
        return (JavaRDD<V>) mRdds.getNonPairData(tag);
    }

    public <V extends IndexedRecord> void putRDD(String tag, JavaRDD<V> rdd) {
        if (rdd == null) {
            mRdds.putNonPairData(tag, null, null);
        } else {
            // The pair view is derived through MapToPairWithNullKeyFunction, so getPairRDD on this
            // tag sees the same records under the keys that function assigns.
            mRdds.putNonPairData(tag, rdd, rdd.mapToPair(new MapToPairWithNullKeyFunction<V>()));
        }
    }
    
    @SuppressWarnings("unchecked")
    public <K, V> JavaPairRDD<K, V> getIntermediatePairRDD(
            String pairTag) {
        return (JavaPairRDD<K, V>) mIntermediateRdds.getPairData(pairTag);
    }

    public void putIntermediatePairRDD(String pairTag,
            JavaPairRDD<?, ?> pairRdd) {
        
        if (pairRdd == null) {
            mIntermediateRdds.putPairData(pairTag, null, null);
        } else {
            mIntermediateRdds.putPairData(pairTag, pairRdd, pairRdd.values());
        }
    }
    
    @SuppressWarnings("unchecked")
    public <V> JavaRDD<V> getIntermediateRDD(String tag) {
        return (JavaRDD<V>) mIntermediateRdds.getNonPairData(tag);
    }

    public <V> void putIntermediateRDD(String tag, JavaRDD<V> rdd) {
        if (rdd == null) {
            mIntermediateRdds.putNonPairData(tag, null, null);
        } else {
            mIntermediateRdds.putNonPairData(tag, rdd, rdd.mapToPair(new MapToPairWithNullKeyFunction<V>()));
        }
    }
    
    
}
