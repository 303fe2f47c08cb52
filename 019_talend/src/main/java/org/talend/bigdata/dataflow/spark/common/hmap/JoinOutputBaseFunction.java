/*
 * Base Spark partition function that joins records per join key through an AvroJoiner. Each input
 * element carries the key, a group of tagged lookup records and a group of tagged main records.
 * Pull sources declared in the spec add further lookups, which are fetched with the key. This
 * object is registered as the emitter for every output. join returns mOutput, so the emitter
 * callbacks left to subclasses must add their results there. The iterator returned by call
 * delegates prepare, flatMap and cleanup to this class's prepare, join and cleanup.
 */
package org.talend.bigdata.dataflow.spark.common.hmap;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.avro.generic.IndexedRecord;
import org.apache.spark.api.java.function.PairFlatMapFunction;
import org.talend.bigdata.dataflow.functions.FlatMapperIterator;
import org.talend.bigdata.dataflow.hmap.AvroJoiner;
import org.talend.bigdata.dataflow.hmap.HMapSpec;
import org.talend.bigdata.dataflow.hmap.HMapSpec.InputDef;
import org.talend.bigdata.dataflow.hmap.HMapSpec.OutputDef;
import org.talend.bigdata.dataflow.keys.JoinKeyRecord;

import scala.Tuple2;

public abstract class JoinOutputBaseFunction<KEY,OUTPUT> implements
        PairFlatMapFunction<Iterator<Tuple2<JoinKeyRecord, Tuple2<
                Iterable<Tuple2<String, IndexedRecord>>,
                Iterable<Tuple2<String, IndexedRecord>>
                >>>, KEY, OUTPUT>,
                AvroJoiner.AvroJoinEmitter<Object> {
    private static final long serialVersionUID = 1L;

    private final HMapSpec mSpec;
    /**
     * The joiner is transient and built in prepare, so each deserialized copy creates its own.
     */
    private transient AvroJoiner<Object> mJoiner;
    /**
     * Transient fields deserialize as false, so the pull sources are prepared once per
     * deserialized instance, on its first join.
     */
    private transient boolean mPreparedPullSources = false;

    /**
     * Holds the current join key, which subclass emitter callbacks can read during a join.
     */
    protected JoinKeyRecord mJoinKey = null;
    /**
     * One list is reused for every key: join clears and returns the same list. The returned
     * contents are therefore valid only until the next join call.
     */
    protected final ArrayList<Tuple2<KEY, OUTPUT>> mOutput = new ArrayList<>();

    JoinOutputBaseFunction(HMapSpec spec) {
        mSpec = spec;
    }

    @Override
    public Iterator<Tuple2<KEY, OUTPUT>> call(
            final Iterator<Tuple2<JoinKeyRecord, Tuple2<Iterable<Tuple2<String, IndexedRecord>>, Iterable<Tuple2<String, IndexedRecord>>>>> iterator)
            throws Exception {

        return new FlatMapperIterator<Tuple2<JoinKeyRecord, Tuple2<Iterable<Tuple2<String, IndexedRecord>>, Iterable<Tuple2<String, IndexedRecord>>>>, Tuple2<KEY, OUTPUT>>(
                iterator) {

            private static final long serialVersionUID = 1L;

            @Override
            public void prepare() throws Exception {
                JoinOutputBaseFunction.this.prepare();
            }

            @Override
            public Iterable<Tuple2<KEY, OUTPUT>> flatMap(
                    Tuple2<JoinKeyRecord, Tuple2<Iterable<Tuple2<String, IndexedRecord>>, Iterable<Tuple2<String, IndexedRecord>>>> next)
                    throws Exception {
                return JoinOutputBaseFunction.this.join(next);
            }

            @Override
            public void cleanup() throws Exception {
                JoinOutputBaseFunction.this.cleanup();
            }

        };
    }

    final void prepare() {
        // The null check stops repeated prepare calls from registering the emitters twice.
        if (mJoiner == null) {
            mJoiner = new AvroJoiner<>(mSpec);
            for (OutputDef out : mSpec.getOutputs()) {
                mJoiner.addEmitter(out, this);
            }
        }
    }

    final Iterable<Tuple2<KEY, OUTPUT>> join(Tuple2<JoinKeyRecord, Tuple2<Iterable<Tuple2<String, IndexedRecord>>, Iterable<Tuple2<String, IndexedRecord>>>> t) throws Exception {
        mJoinKey = t._1();
        mOutput.clear();
        // The joiner is reset before any lookup for the new key is added.
        mJoiner.reset();

        // Pull sources are prepared lazily on the first join, not in prepare.
        if (!mPreparedPullSources) {
            for (InputDef pull : mSpec.getInputsPull()) {
                pull.getPullSource().prepare();
            }
            mPreparedPullSources = true;
        }
        //Pull lookups
        for (InputDef pull : mSpec.getInputsPull()) {
            // Each pull source is queried with the join key, and records that fail the input's
            // filters are dropped.
            for (IndexedRecord lookupRecord : pull.getPullSource().flatMap(mJoinKey)) {
                if (pull.isKeptAfterFilters(lookupRecord)) {
                    mJoiner.addLookup(pull, lookupRecord);
                }
            }
        }
        //Add lookups
        for (Tuple2<String, IndexedRecord> lookup : t._2()._1()) {
            // Each lookup's string tag is resolved to its input definition in the spec.
            mJoiner.addLookup(mSpec.getInput(lookup._1()), lookup._2());
        }
        //Add main
        for (Tuple2<String, IndexedRecord> main : t._2()._2()) {
            // Main records are transformed only after every pull and grouped lookup for the key
            // has been added to the joiner.
            mJoiner.transformMain(main, mSpec.getInput(main._1()), main._2());
        }

        return mOutput;
    }

    final void cleanup() throws Exception {
        // Pull sources are cleaned up only if they were prepared, and a partition with no elements
        // prepares none.
        if (mPreparedPullSources) {
            for (InputDef pull : mSpec.getInputsPull()) {
                pull.getPullSource().cleanup();
            }
        }
    }

}
