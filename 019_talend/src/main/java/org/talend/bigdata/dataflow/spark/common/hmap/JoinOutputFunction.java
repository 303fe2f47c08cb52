/*
 * Runs the join stage over each partition of cogrouped join-key groups. A FlatMapperIterator
 * builds one AvroJoiner per partition, with this function registered as the emitter for every
 * output. Each group then passes through join(): the joiner's emit callbacks fill a shared output
 * list, which is returned as that group's results. Pull sources are prepared lazily on the first
 * group and cleaned up at the end of the partition. The caller chooses the adders, the key getter
 * and the emitter so that they match the shape of the cogrouped values and of the output.
 */
package org.talend.bigdata.dataflow.spark.common.hmap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.avro.generic.IndexedRecord;
import org.apache.spark.api.java.function.PairFlatMapFunction;
import org.talend.bigdata.dataflow.functions.FlatMapperIterator;
import org.talend.bigdata.dataflow.hmap.AvroJoiner;
import org.talend.bigdata.dataflow.hmap.HMapSpec;
import org.talend.bigdata.dataflow.hmap.HMapSpec.InputDef;
import org.talend.bigdata.dataflow.hmap.HMapSpec.OutputDef;
import org.talend.bigdata.dataflow.keys.IndexedRecordGetter;

import scala.Tuple2;

/**
 * Joins each cogrouped join key, one partition at a time: the pulled lookups for the key and the
 * cogrouped lookups are added to an {@link AvroJoiner}, then every main record is joined with them.
 * The adders read plain records (one input on that side) or records tagged with their input's
 * order (several inputs); the emitter gives plain records (one output) or records tagged with
 * their output's order (several outputs).
 */
public class JoinOutputFunction<JOIN_KEY, INPUT_MAIN, INPUT_LOOKUP, OUTPUT> implements
        PairFlatMapFunction<Iterator<Tuple2<JOIN_KEY, Tuple2<Iterable<INPUT_MAIN>, Iterable<INPUT_LOOKUP>>>>, JOIN_KEY, OUTPUT>,
        AvroJoiner.AvroJoinEmitter<Object> {

    private static final long serialVersionUID = 1L;

    /** Adds one cogrouped value to the joiner, as a lookup or as a main record. */
    public interface JoinInputAdder<IN> extends Serializable {
        void add(AvroJoiner<Object> joiner, HMapSpec spec, Object context, IN value);
    }

    /**
     * Returns the first non-pull input whose main flag equals the argument, or null if there is
     * none. The single-input adders use it because their values carry no order tag. It scans the
     * inputs once for every value added.
     */
    private static InputDef single(HMapSpec spec, boolean main) {
        for (InputDef in : spec.getInputs()) {
            if (!in.isPull() && in.isMain() == main) {
                return in;
            }
        }
        return null;
    }

    public static class InMain1Adder implements JoinInputAdder<IndexedRecord> {
        private static final long serialVersionUID = 1L;

        @Override
        public void add(AvroJoiner<Object> joiner, HMapSpec spec, Object context, IndexedRecord value) {
            // The group's join key is passed as the context. emit() later casts that context back
            // to the key type.
            joiner.transformMain(context, single(spec, true), value);
        }
    }

    public static class InMainNAdder implements JoinInputAdder<Tuple2<Byte, IndexedRecord>> {
        private static final long serialVersionUID = 1L;

        @Override
        public void add(AvroJoiner<Object> joiner, HMapSpec spec, Object context, Tuple2<Byte, IndexedRecord> value) {
            // The byte tag is the input's order, which equals its index in the spec's input list
            // because addInput assigns orders by list size. For example, a tag of 2 selects the
            // third input.
            joiner.transformMain(context, spec.getInput(value._1()), value._2());
        }
    }

    public static class InLookup1Adder implements JoinInputAdder<IndexedRecord> {
        private static final long serialVersionUID = 1L;

        @Override
        public void add(AvroJoiner<Object> joiner, HMapSpec spec, Object context, IndexedRecord value) {
            joiner.addLookup(single(spec, false), value);
        }
    }

    public static class InLookupNAdder implements JoinInputAdder<Tuple2<Byte, IndexedRecord>> {
        private static final long serialVersionUID = 1L;

        @Override
        public void add(AvroJoiner<Object> joiner, HMapSpec spec, Object context, Tuple2<Byte, IndexedRecord> value) {
            joiner.addLookup(spec.getInput(value._1()), value._2());
        }
    }

    /** Turns one output record into the output pair of the key. */
    public interface OutEmitter<K, O> extends Serializable {
        void emit(List<Tuple2<K, O>> output, K key, HMapSpec spec, String outTag, IndexedRecord record);
    }

    public static class Out1Emitter<K> implements OutEmitter<K, IndexedRecord> {
        private static final long serialVersionUID = 1L;

        @Override
        public void emit(List<Tuple2<K, IndexedRecord>> output, K key, HMapSpec spec, String outTag, IndexedRecord record) {
            output.add(new Tuple2<K, IndexedRecord>(key, record));
        }
    }

    public static class OutNEmitter<K> implements OutEmitter<K, Tuple2<Byte, IndexedRecord>> {
        private static final long serialVersionUID = 1L;

        @Override
        public void emit(List<Tuple2<K, Tuple2<Byte, IndexedRecord>>> output, K key, HMapSpec spec, String outTag,
                IndexedRecord record) {
            // The output tag is turned into its order and narrowed to a byte: the second output
            // gives 1. An unknown tag makes getOutputOrder return null, and intValue() then throws
            // a NullPointerException.
            output.add(new Tuple2<K, Tuple2<Byte, IndexedRecord>>(key,
                    new Tuple2<Byte, IndexedRecord>((byte) spec.getOutputOrder(outTag).intValue(), record)));
        }
    }

    private final HMapSpec mSpec;

    private final JoinInputAdder<INPUT_MAIN> mMainAdder;

    private final JoinInputAdder<INPUT_LOOKUP> mLookupAdder;

    /**
     * Turns the group key into the key record given to each pull source's flatMap.
     */
    private final IndexedRecordGetter<IndexedRecord> mPullKeyGetter;

    private final OutEmitter<JOIN_KEY, OUTPUT> mEmitter;

    /**
     * Created once per partition in prepare() and reset before every group.
     */
    private transient AvroJoiner<Object> mJoiner;

    /**
     * Transient, so it is false after deserialization until the first group prepares the pull
     * sources.
     */
    private transient boolean mPreparedPullSources;

    /**
     * The same list object is returned for every group, so its contents are valid only until the
     * next group is joined.
     */
    private final ArrayList<Tuple2<JOIN_KEY, OUTPUT>> mOutput = new ArrayList<>();

    /**
     * These casts are unchecked. The adders must match the cogrouped value types and the emitter
     * must match JOIN_KEY and OUTPUT; a mismatch surfaces as a ClassCastException only when
     * records flow.
     */
    @SuppressWarnings("unchecked")
    public JoinOutputFunction(HMapSpec spec, JoinInputAdder<?> mainAdder, JoinInputAdder<?> lookupAdder,
            IndexedRecordGetter<IndexedRecord> pullKeyGetter, OutEmitter<?, ?> emitter) {
        mSpec = spec;
        mMainAdder = (JoinInputAdder<INPUT_MAIN>) mainAdder;
        mLookupAdder = (JoinInputAdder<INPUT_LOOKUP>) lookupAdder;
        mPullKeyGetter = pullKeyGetter;
        mEmitter = (OutEmitter<JOIN_KEY, OUTPUT>) emitter;
    }

    @Override
    public Iterator<Tuple2<JOIN_KEY, OUTPUT>> call(Iterator<Tuple2<JOIN_KEY, Tuple2<Iterable<INPUT_MAIN>, Iterable<INPUT_LOOKUP>>>> groups)
            throws Exception {
        return new FlatMapperIterator<Tuple2<JOIN_KEY, Tuple2<Iterable<INPUT_MAIN>, Iterable<INPUT_LOOKUP>>>, Tuple2<JOIN_KEY, OUTPUT>>(
                groups) {

            private static final long serialVersionUID = 1L;

            @Override
            public void prepare() throws Exception {
                // Because this function is registered as the emitter for every output, joined
                // records come back through emit() into mOutput.
                mJoiner = new AvroJoiner<>(mSpec);
                for (OutputDef out : mSpec.getOutputs()) {
                    mJoiner.addEmitter(out, JoinOutputFunction.this);
                }
            }

            @Override
            public Iterable<Tuple2<JOIN_KEY, OUTPUT>> flatMap(Tuple2<JOIN_KEY, Tuple2<Iterable<INPUT_MAIN>, Iterable<INPUT_LOOKUP>>> group)
                    throws Exception {
                return join(group);
            }

            @Override
            public void cleanup() throws Exception {
                // Pull sources are cleaned up only if a group prepared them. An empty partition
                // neither prepares nor cleans them.
                if (mPreparedPullSources) {
                    for (InputDef pull : mSpec.getInputsPull()) {
                        pull.getPullSource().cleanup();
                    }
                }
            }
        };
    }

    private Iterable<Tuple2<JOIN_KEY, OUTPUT>> join(Tuple2<JOIN_KEY, Tuple2<Iterable<INPUT_MAIN>, Iterable<INPUT_LOOKUP>>> group)
            throws Exception {
        // Clearing the list and resetting the joiner drops the previous group's results and
        // lookups before this key is joined.
        mOutput.clear();
        mJoiner.reset();
        JOIN_KEY key = group._1();
        // Preparing on the first group rather than in prepare() means no pull source is opened for
        // an empty partition.
        if (!mPreparedPullSources) {
            for (InputDef pull : mSpec.getInputsPull()) {
                pull.getPullSource().prepare();
            }
            mPreparedPullSources = true;
        }
        // Pulled lookups are added first, then cogrouped lookups, and main records last. This
        // order ensures every lookup for the key is already in the joiner when each main record is
        // transformed.
        for (InputDef pull : mSpec.getInputsPull()) {
            for (IndexedRecord lookup : pull.getPullSource().flatMap(mPullKeyGetter.get(key))) {
                // Pulled records are filtered here because pull inputs get no filter pipelines in
                // the data flow.
                if (pull.isKeptAfterFilters(lookup)) {
                    mJoiner.addLookup(pull, lookup);
                }
            }
        }
        for (INPUT_LOOKUP lookup : group._2()._2()) {
            mLookupAdder.add(mJoiner, mSpec, key, lookup);
        }
        for (INPUT_MAIN main : group._2()._1()) {
            mMainAdder.add(mJoiner, mSpec, key, main);
        }
        return mOutput;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void emit(Object context, String outTag, IndexedRecord r) {
        // Called back by the joiner for each output record. The context is the group key that
        // join() passed to the adders.
        mEmitter.emit(mOutput, (JOIN_KEY) context, mSpec, outTag, r);
    }
}
