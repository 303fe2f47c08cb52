package org.talend.bigdata.dataflow.hmap;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.avro.Schema;
import org.apache.avro.SchemaBuilder;
import org.apache.avro.generic.IndexedRecord;
import org.talend.bigdata.dataflow.functions.FlatMapper;
import org.talend.bigdata.dataflow.hexpr.AvroGetter;
import org.talend.bigdata.dataflow.hexpr.HExpr;
import org.talend.bigdata.dataflow.hmap.filter.Condition;

/**
 * What an HMap does: its inputs (in declaration order; each may join, be filtered, or be pulled
 * from a lookup source), its outputs, and the mappings from input expressions to output
 * expressions. It travels to the executors inside the Spark functions: schemas are kept as text
 * and the expression trees are rebuilt after deserialization.
 */
public class HMapSpec implements Serializable {

    private static final long serialVersionUID = 1L;

    /** How an input takes part in the join: the main flow, a flat lookup, or nested into an array. */
    public enum JoinType {
        MAIN,
        INNER,
        LEFT_OUTER,
        NESTED
    }

    /** Which lookup records match a main record: all of them, or only the first. */
    public enum JoinMatchType {
        ALL,
        FIRST
    }

    /**
     * Only the key names are serialized; the key expressions are rebuilt from them by the owning
     * input's init.
     */
    public static class Join implements Serializable {

        private static final long serialVersionUID = 1L;

        private final JoinType mType;

        private final JoinMatchType mMatchType;

        private final String[] mKeyNames;

        private PostProcessor<IndexedRecord> mJoinKeyProcessor;

        /**
         * Transient because expression trees are not serialized; null until InputDef.init runs.
         */
        private transient HExpr[] mKeys;

        Join(JoinType type, JoinMatchType matchType, String[] keyNames) {
            mType = type;
            mMatchType = matchType;
            mKeyNames = keyNames;
        }

        public JoinType getType() {
            return mType;
        }

        public JoinMatchType getMatchType() {
            return mMatchType;
        }

        /** The key expressions, in the input's expression tree. */
        public HExpr[] getKeys() {
            return mKeys;
        }

        public PostProcessor<IndexedRecord> getJoinKeyProcessor() {
            return mJoinKeyProcessor;
        }
    }

    public static class Filter implements Serializable {

        private static final long serialVersionUID = 1L;

        private final Condition<IndexedRecord> mCondition;

        Filter(Condition<IndexedRecord> condition) {
            mCondition = condition;
        }

        public Condition<IndexedRecord> getCondition() {
            return mCondition;
        }
    }

    public static class InputDef implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String mTag;

        /**
         * Kept as JSON text so the spec serializes; init parses it again on each JVM.
         */
        private final String mSchema;

        /**
         * The input's index in the spec's input list, which getInput(int) relies on; tagged
         * records carry it as a byte, so it stays within 0 to 127.
         */
        private final int mOrder;

        private Join mJoin;

        private boolean mMain;

        private final List<Filter> mFilters = new ArrayList<>();

        private FlatMapper<IndexedRecord, IndexedRecord> mPullSource;

        /**
         * Transient; rebuilt by init after deserialization.
         */
        private transient AvroGetter mGetter;

        InputDef(String tag, Schema schema, int order) {
            mTag = tag;
            mSchema = schema.toString();
            mOrder = order;
        }

        /**
         * Rebuilds everything transient: the getter from the schema text, then the join key
         * expressions resolved against that getter. It must run after the join is set, or the keys
         * stay null.
         */
        private void init() {
            mGetter = new AvroGetter(mTag, new Schema.Parser().parse(mSchema));
            if (mJoin != null) {
                mJoin.mKeys = new HExpr[mJoin.mKeyNames.length];
                for (int i = 0; i < mJoin.mKeyNames.length; i++) {
                    mJoin.mKeys[i] = mGetter.getHExpr(mJoin.mKeyNames[i]);
                }
            }
        }

        public String getTag() {
            return mTag;
        }

        public int getOrder() {
            return mOrder;
        }

        public Schema getSchema() {
            return mGetter.getRootSchema();
        }

        /** The join of this input, or null when it declares no join key. */
        public Join getJoin() {
            return mJoin;
        }

        public boolean isMain() {
            return mMain;
        }

        public boolean isPull() {
            return mPullSource != null;
        }

        public Filter getFilter(int n) {
            return mFilters.get(n);
        }

        public int getFilterCount() {
            return mFilters.size();
        }

        /** Reads this input's records; one getter per input, pointed at one record at a time. */
        public AvroGetter getGetter() {
            return mGetter;
        }

        public FlatMapper<IndexedRecord, IndexedRecord> getPullSource() {
            return mPullSource;
        }

        /**
         * Every filter must keep the record; an input with no filters keeps all records.
         * Evaluation stops at the first filter that drops the record.
         */
        public boolean isKeptAfterFilters(IndexedRecord record) {
            for (Filter filter : mFilters) {
                if (!filter.getCondition().evaluate(record)) {
                    return false;
                }
            }
            return true;
        }
    }

    public static class OutputDef implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String mTag;

        private final String mSchema;

        private final int mOrder;

        /**
         * Transient, so each JVM parses the schema text on first use.
         */
        private transient Schema mParsed;

        OutputDef(String tag, Schema schema, int order) {
            mTag = tag;
            mSchema = schema.toString();
            mOrder = order;
        }

        public String getTag() {
            return mTag;
        }

        public int getOrder() {
            return mOrder;
        }

        public Schema getSchema() {
            if (mParsed == null) {
                mParsed = new Schema.Parser().parse(mSchema);
            }
            return mParsed;
        }
    }

    /** One mapping: a source expression of an input into a target expression of an output. */
    public static class Mapping implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String mSource;

        private final String mTarget;

        Mapping(String source, String target) {
            mSource = source;
            mTarget = target;
        }

        public String getSource() {
            return mSource;
        }

        public String getTarget() {
            return mTarget;
        }

        public String getInputTag() {
            return HExpr.getTag(mSource);
        }

        public String getOutputTag() {
            return HExpr.getTag(mTarget);
        }
    }

    private final List<InputDef> mInputs = new ArrayList<>();

    private final List<OutputDef> mOutputs = new ArrayList<>();

    private final List<Mapping> mMappings = new ArrayList<>();

    private transient Schema mJoinKeySchema;

    HMapSpec() {
    }

    InputDef addInput(String tag, Schema schema) {
        // The order is the list size before the add, so it equals the new input's index.
        InputDef in = new InputDef(tag, schema, mInputs.size());
        mInputs.add(in);
        // Runs only after the input is stored, so the getter exists before anyone reads it.
        in.init();
        return in;
    }

    OutputDef addOutput(String tag, Schema schema) {
        OutputDef out = new OutputDef(tag, schema, mOutputs.size());
        mOutputs.add(out);
        return out;
    }

    void addMapping(String source, String target) {
        mMappings.add(new Mapping(source, target));
    }

    void setJoin(InputDef in, Join join) {
        in.mJoin = join;
        // Runs init again, which replaces the getter and resolves the new key names.
        in.init();
    }

    void setJoinKeyProcessor(InputDef in, PostProcessor<IndexedRecord> processor) {
        // setJoin must come first; without a join this throws a NullPointerException.
        in.mJoin.mJoinKeyProcessor = processor;
    }

    void addFilter(InputDef in, Condition<IndexedRecord> condition) {
        in.mFilters.add(new Filter(condition));
    }

    void setPullSource(InputDef in, FlatMapper<IndexedRecord, IndexedRecord> source) {
        in.mPullSource = source;
    }

    /** The main inputs: those joined as MAIN, or the first non-pull input when none is. */
    void resolveMain() {
        boolean anyMain = false;
        for (InputDef in : mInputs) {
            in.mMain = in.mJoin != null && in.mJoin.mType == JoinType.MAIN && !in.isPull();
            anyMain |= in.mMain;
        }
        if (!anyMain && getFirstInputNonPull() != null) {
            getFirstInputNonPull().mMain = true;
        }
    }

    /**
     * The default read restores the lists and the main flags; the transient getters and key
     * expressions are rebuilt here, and the join key schema on its next use.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        for (InputDef input : mInputs) {
            input.init();
        }
    }

    public List<InputDef> getInputs() {
        return Collections.unmodifiableList(mInputs);
    }

    public InputDef getInput(int order) {
        return mInputs.get(order);
    }

    /** The input of the tag, or null. */
    public InputDef getInput(String tag) {
        for (InputDef in : mInputs) {
            if (in.getTag().equals(tag)) {
                return in;
            }
        }
        return null;
    }

    public InputDef getFirstInputNonPull() {
        for (InputDef in : mInputs) {
            if (!in.isPull()) {
                return in;
            }
        }
        return null;
    }

    /**
     * A new list on every call, in declaration order.
     */
    public Iterable<InputDef> getInputsPull() {
        List<InputDef> pulls = new ArrayList<>();
        for (InputDef in : mInputs) {
            if (in.isPull()) {
                pulls.add(in);
            }
        }
        return pulls;
    }

    public Iterable<OutputDef> getOutputs() {
        return Collections.unmodifiableList(mOutputs);
    }

    public OutputDef getOutput(String tag) {
        for (OutputDef out : mOutputs) {
            if (out.getTag().equals(tag)) {
                return out;
            }
        }
        return null;
    }

    /** The order of the output of the tag, or null. */
    public Integer getOutputOrder(String tag) {
        OutputDef out = getOutput(tag);
        return out == null ? null : out.getOrder();
    }

    public boolean isMultiOutput() {
        return mOutputs.size() > 1;
    }

    public List<Mapping> getMappings() {
        return Collections.unmodifiableList(mMappings);
    }

    /**
     * Only a main input with a join counts, so a main input chosen by the fallback gives no join
     * key.
     */
    private Join getMainJoin() {
        for (InputDef in : mInputs) {
            if (in.isMain() && in.getJoin() != null) {
                return in.getJoin();
            }
        }
        return null;
    }

    /** The number of join key columns, taken from the main input; 0 without a join. */
    public int getJoinKeySize() {
        Join join = getMainJoin();
        // Every other input's join is taken to have this many keys.
        return join == null ? 0 : join.getKeys().length;
    }

    /** A record with one field per join key column, typed as the main input's key expressions. */
    public Schema getJoinKeySchema() {
        if (mJoinKeySchema == null) {
            SchemaBuilder.FieldAssembler<Schema> fields = SchemaBuilder.record("JoinKey").fields();
            Join join = getMainJoin();
            if (join != null) {
                for (int i = 0; i < join.getKeys().length; i++) {
                    fields = fields.name("k" + i).type(join.getKeys()[i].getSchema()).noDefault();
                }
            }
            mJoinKeySchema = fields.endRecord();
        }
        return mJoinKeySchema;
    }
}
