/*
 * Runs a map-style join over one Spark partition: each main (non-pull) key/record pair goes to an
 * AvroJoiner, together with any records looked up from pull inputs by a join key computed from
 * that main record. call wraps the partition iterator in a FlatMapperIterator, which drives
 * prepare, then transform for each record, then cleanup. prepare builds the joiner and registers
 * this object as the emitter for every output. transform reuses one output list and one join key
 * record across records, so each returned batch holds only until the next record is processed.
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

public abstract class TransformOutputBaseFunction<KEY, OUTPUT>
        implements PairFlatMapFunction<
        Iterator<Tuple2<KEY, ? extends IndexedRecord>>,
        KEY, OUTPUT>,
        AvroJoiner.AvroJoinEmitter<Tuple2<KEY, ? extends IndexedRecord>> {

    private static final long serialVersionUID = 1L;

    protected final HMapSpec mSpec;

    /**
     * These transient fields are not serialized with the function; prepare rebuilds them where the
     * partition is iterated, while mSpec travels with the function.
     */
    private transient HMapSpec.InputDef mIn;// must be Non pull

    private transient AvroJoiner<Tuple2<KEY, ? extends IndexedRecord>> mJoiner;

    /**
     * Built only when pull inputs exist, so a null value tells transform to skip the lookup path.
     */
    private transient IndexedRecord mJoinKey;

    private transient HExpr[] mJoinKeyHExpr;

    private transient PostProcessor<IndexedRecord> mJoinKeyProcessor;

    /**
     * Lets cleanup touch only pull sources that were actually prepared.
     */
    private transient boolean mPreparedPullSources = false;

    /**
     * Shared result buffer handed back by transform for every record and cleared at the start of
     * each one.
     */
    protected final ArrayList<Tuple2<KEY, OUTPUT>> mOutput;

    TransformOutputBaseFunction(HMapSpec spec) {
        mSpec = spec;
        mOutput = new ArrayList<Tuple2<KEY, OUTPUT>>();
    }

    @Override
    public Iterable<Tuple2<KEY, OUTPUT>> call(final Iterator<Tuple2<KEY, ? extends IndexedRecord>> iterator)
            throws Exception {
        // call itself prepares nothing; each iterator() call wraps the same partition iterator in
        // a FlatMapperIterator that invokes the hooks below.
        return new Iterable<Tuple2<KEY, OUTPUT>>() {
            @Override
            public Iterator<Tuple2<KEY, OUTPUT>> iterator() {
                return new FlatMapperIterator<Tuple2<KEY, ? extends IndexedRecord>, Tuple2<KEY, OUTPUT>>(iterator) {

                    private static final long serialVersionUID = 1L;

                    @Override
                    public void prepare() throws Exception {
                        TransformOutputBaseFunction.this.prepare();

                    }

                    @Override
                    public Iterable<Tuple2<KEY, OUTPUT>> flatMap(Tuple2<KEY, ? extends IndexedRecord> next)
                            throws Exception {
                        return TransformOutputBaseFunction.this.transform(next);
                    }

                    @Override
                    public void cleanup() throws Exception {
                        TransformOutputBaseFunction.this.cleanup();
                    }
                };
            }
        };
    }

    private void prepare() {
        mIn = mSpec.getFirstInputNonPull();

        // Every output is registered with this same object as its emitter.
        mJoiner = new AvroJoiner<Tuple2<KEY, ? extends IndexedRecord>>(mSpec);
        for (HMapSpec.OutputDef out : mSpec.getOutputs()) {
            mJoiner.addEmitter(out, this);
        }

        // join keys are only needed when there are lookup (pull) inputs
        if (mSpec.getInputsPull().iterator().hasNext()) {
            mJoinKeyHExpr = mIn.getJoin().getKeys();
            mJoinKey = new JoinKeyRecord(mSpec.getJoinKeySchema());
            // Unchecked cast; when a processor is present, transform lets it fill the key instead
            // of evaluating the key expressions one by one.
            mJoinKeyProcessor = (PostProcessor<IndexedRecord>) mIn.getJoin().getJoinKeyProcessor();
        }
    }

    private Iterable<Tuple2<KEY, OUTPUT>> transform(Tuple2<KEY, ? extends IndexedRecord> t) throws Exception {
        // The buffer and the joiner state are both reset so nothing from the previous record leaks
        // into this record's results.
        mOutput.clear();

        mJoiner.reset();

        if (mJoinKey == null) {
            mJoiner.transformNoJoin(t, mIn, t._2());
        } else {
            // Key expressions are read relative to this root, so it must be set before the key is
            // computed.
            mIn.getGetter().setRootValue(t._2());

            if (mJoinKeyProcessor != null) {
                mJoinKeyProcessor.postProcess(mJoinKey);
            } else {
                // Key field i holds expression i evaluated on the main record; with two
                // expressions, for example, the key holds their two values in that order.
                for (int i = 0; i < mJoinKeyHExpr.length; i++) {
                    mJoinKey.put(i, mIn.getGetter().get(mJoinKeyHExpr[i]));
                }
            }

            // pull sources are prepared lazily on the first record
            if (!mPreparedPullSources) {
                for (HMapSpec.InputDef pull : mSpec.getInputsPull()) {
                    pull.getPullSource().prepare();
                }
                mPreparedPullSources = true;
            }
            // Every pull input is queried with the same key; when a lookup returns several
            // records, each one that passes that input's filters is added.
            for (HMapSpec.InputDef pull : mSpec.getInputsPull()) {
                for (IndexedRecord lookupRecord : pull.getPullSource().flatMap(mJoinKey)) {
                    if (pull.isKeptAfterFilters(lookupRecord)) {
                        mJoiner.addLookup(pull, lookupRecord);
                    }
                }
            }

            // The main record is joined only after the lookups from all pull inputs are collected.
            mJoiner.transformMain(t, mIn, t._2());
        }
        // The same list instance is returned every time, so the caller must consume it before the
        // next record.
        return mOutput;
    }

    private void cleanup() throws Exception {
        // Skipped when no record took the join path, since the pull sources were then never
        // prepared.
        if (mPreparedPullSources) {
            for (HMapSpec.InputDef pull : mSpec.getInputsPull()) {
                pull.getPullSource().cleanup();
            }
        }
    }
}
