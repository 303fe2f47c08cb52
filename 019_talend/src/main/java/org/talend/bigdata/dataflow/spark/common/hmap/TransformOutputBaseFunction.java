/*
 * Runs a Spark per-partition flat-map that pushes each keyed Avro record through an AvroJoiner
 * built from an HMapSpec, can enrich it with lookup records pulled by a join key, and collects
 * what the joiner emits as key/output pairs. call wraps the partition iterator so that prepare
 * runs first, transform runs once per record and cleanup runs last. The joiner calls back into
 * emit, which subclasses implement to append to the shared mOutput list; transform clears that
 * list, drives the joiner and returns it. Pull sources are prepared lazily on the first joined
 * record and cleaned up only if that happened.
 */
package org.talend.bigdata.dataflow.spark.common.hmap;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.avro.generic.IndexedRecord;
import org.apache.spark.api.java.function.PairFlatMapFunction;
import org.talend.bigdata.dataflow.functions.FlatMapperIterator;
import org.talend.bigdata.dataflow.hexpr.HExpr;
import org.talend.bigdata.dataflow.hmap.AvroJoiner;
import org.talend.bigdata.dataflow.hmap.HMapSpec;
import org.talend.bigdata.dataflow.hmap.PostProcessor;
import org.talend.bigdata.dataflow.keys.JoinKeyRecord;

import scala.Tuple2;

public abstract class TransformOutputBaseFunction<KEY, OUTPUT> implements
        PairFlatMapFunction<Iterator<Tuple2<KEY, ? extends IndexedRecord>>, KEY, OUTPUT>, AvroJoiner.AvroJoinEmitter<Tuple2<KEY, ? extends IndexedRecord>> {

    private static final long serialVersionUID = 1L;

    protected final HMapSpec mSpec;
    /**
     * These transient fields are not serialized with the function and are set by prepare on the
     * executor. mJoinKey stays null when the spec has no pull inputs, and that null is what
     * selects the no-join path in transform.
     */
    private transient HMapSpec.InputDef mIn;
    private transient AvroJoiner<Tuple2<KEY, ? extends IndexedRecord>>  mJoiner;
    private transient IndexedRecord mJoinKey;
    private transient HExpr[] mJoinKeyHExpr;
    private transient PostProcessor<IndexedRecord> mJoinKeyProcessor;

    private transient boolean mPreparedPullSources = false;

    protected final ArrayList<Tuple2<KEY, OUTPUT>> mOutput = new ArrayList<Tuple2<KEY, OUTPUT>>();

    TransformOutputBaseFunction(HMapSpec spec){
        mSpec = spec;
    }

    @Override
    public Iterator<Tuple2<KEY, OUTPUT>> call(Iterator<Tuple2<KEY, ? extends IndexedRecord>> iterator) throws Exception{

        return new FlatMapperIterator<Tuple2<KEY, ? extends IndexedRecord>, Tuple2<KEY, OUTPUT>>(iterator) {
            private static final long serialVersionUID = 1L;

            @Override
            public void prepare() throws Exception{
                TransformOutputBaseFunction.this.prepare();
            }

            @Override
            public Iterable<Tuple2<KEY, OUTPUT>> flatMap(Tuple2<KEY, ? extends IndexedRecord> next) throws Exception{
                return transform(next);
            }

            @Override
            public void cleanup() throws Exception{
                TransformOutputBaseFunction.this.cleanup();
            }
        };
    }

    final void prepare(){

        mIn = mSpec.getFirstInputNonPull();
        mJoiner = new AvroJoiner<Tuple2<KEY, ? extends IndexedRecord>>(mSpec);

        for (HMapSpec.OutputDef out : mSpec.getOutputs()) {
            mJoiner.addEmitter(out, this);
        }

        if (mSpec.getInputsPull().iterator().hasNext()) {
            mJoinKeyHExpr = mIn.getJoin().getKeys();
            mJoinKey = new JoinKeyRecord(mSpec.getJoinKeySchema());
            mJoinKeyProcessor = mIn.getJoin().getJoinKeyProcessor();

        }

    }

    final Iterable<Tuple2<KEY, OUTPUT>> transform(Tuple2<KEY, ? extends IndexedRecord> t)
            throws Exception{

        // The same list instance is returned for every record, so its contents only hold until the
        // next transform call.
        mOutput.clear();
        mJoiner.reset();
        if( mJoinKey == null){
            mJoiner.transformNoJoin(t, mIn, t._2());
        } else {
            // Sets the record as the getter's root so that the key expressions below read their
            // fields from it.
            mIn.getGetter().setRootValue(t._2());
            if( mJoinKeyProcessor != null){
                mJoinKeyProcessor.postProcess(mJoinKey);
            } else {
                for(int i = 0; i < mJoinKeyHExpr.length; i++){
                    mJoinKey.put(i, mIn.getGetter().get(mJoinKeyHExpr[i]));
                }
            }

            if( ! mPreparedPullSources) {
                for(HMapSpec.InputDef pull : mSpec.getInputsPull()) {
                    pull.getPullSource().prepare();
                }
                mPreparedPullSources = true;
            }

            // Every lookup record that passes its input's filters is handed to the joiner before
            // transformMain, so the main record is joined against the full set of lookups for this
            // key.
            for (HMapSpec.InputDef pull : mSpec.getInputsPull()) {
                for(IndexedRecord lookupRecord : pull.getPullSource().flatMap(mJoinKey)) {
                    if( pull.isKeptAfterFilters(lookupRecord) )
                        mJoiner.addLookup(pull, lookupRecord);
                }
            }
            mJoiner.transformMain(t, mIn, t._2());
        }

        return mOutput;
    }

    final void cleanup() throws Exception{
        if( mPreparedPullSources) {
            for (HMapSpec.InputDef pull : mSpec.getInputsPull()) {
                pull.getPullSource().cleanup();
            }
        }
    }

}
