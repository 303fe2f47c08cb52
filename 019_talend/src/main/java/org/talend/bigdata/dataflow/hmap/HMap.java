/*
 * Declares the HMap component, which hands out a SpecBuilder for its spec and an
 * HMapDataFlowBuilder made from the finished spec. SpecBuilder records inputs, outputs, mappings,
 * join keys, join key processors and filters into one HMapSpec. Each declaration is checked only
 * against what was declared before it, so inputs and outputs must come before the mappings, joins
 * and filters that name them. Errors do not break the call chain: the first is kept, later
 * declarations still run, and build() throws it; otherwise build checks for a non-pulled input and
 * an output, then resolves the main input.
 */
package org.talend.bigdata.dataflow.hmap;

import org.apache.avro.Schema;
import org.apache.avro.generic.IndexedRecord;
import org.talend.bigdata.dataflow.Builder;
import org.talend.bigdata.dataflow.DataFlowBuilder;
import org.talend.bigdata.dataflow.DataFlowComponent;
import org.talend.bigdata.dataflow.SpecException;
import org.talend.bigdata.dataflow.functions.FlatMapper;
import org.talend.bigdata.dataflow.hexpr.HExpr;
import org.talend.bigdata.dataflow.hmap.HMapSpec.InputDef;
import org.talend.bigdata.dataflow.hmap.HMapSpec.OutputDef;
import org.talend.bigdata.dataflow.hmap.filter.Condition;

/**
 * The HMap component: maps and joins tagged Avro inputs into tagged Avro outputs. Its spec is
 * declared with {@link SpecBuilder}; its data flow builder adds the HMap pipelines to a Spark data
 * flow.
 */
public class HMap extends DataFlowComponent<HMapSpec, SpecException> {

    @Override
    public SpecBuilder createSpecBuilder() {
        return new SpecBuilder();
    }

    @Override
    public DataFlowBuilder createDataFlowBuilder(HMapSpec spec) {
        return new HMapDataFlowBuilder(spec);
    }

    /**
     * Declarations are checked as they come; the first error is thrown by build().
     */
    public static class SpecBuilder implements Builder<HMapSpec, SpecException> {

        private final HMapSpec mSpec = new HMapSpec();

        private SpecException mError;

        /**
         * Only the first message is kept, so the thrown error points to the earliest bad
         * declaration rather than the last one.
         */
        private void fail(String message) {
            if (mError == null) {
                mError = new SpecException(message);
            }
        }

        /**
         * For an unknown tag this records the failure and returns null; every caller checks for
         * null and then skips its declaration.
         */
        private InputDef input(String tag) {
            InputDef in = mSpec.getInput(tag);
            if (in == null) {
                fail("Unknown input: " + tag);
            }
            return in;
        }

        public SpecBuilder declareInput(String tag, Schema schema) {
            // A tag names one input or one output, never both; a repeated tag is refused and the
            // first declaration stays in the spec.
            if (mSpec.getInput(tag) != null || mSpec.getOutput(tag) != null) {
                fail("Tag declared twice: " + tag);
            } else {
                mSpec.addInput(tag, schema);
            }
            return this;
        }

        /** An input read through a lookup source, by join key, instead of from a data flow tag. */
        public SpecBuilder declareInputPull(String tag, Schema schema, FlatMapper<IndexedRecord, IndexedRecord> source) {
            declareInput(tag, schema);
            InputDef in = mSpec.getInput(tag);
            if (in != null) {
                mSpec.setPullSource(in, source);
            }
            return this;
        }

        public SpecBuilder declareOutput(String tag, Schema schema) {
            if (mSpec.getInput(tag) != null || mSpec.getOutput(tag) != null) {
                fail("Tag declared twice: " + tag);
            } else {
                mSpec.addOutput(tag, schema);
            }
            return this;
        }

        public SpecBuilder map(String source, String target) {
            InputDef in = input(HExpr.getTag(source));
            OutputDef out = mSpec.getOutput(HExpr.getTag(target));
            // The source's tag picks the input, and the whole dotted name is looked up in that
            // input's tree: "in.a.b" needs input "in" with the expression "in.a.b". When the input
            // is unknown, only its error is recorded and no mapping is added.
            if (in != null && in.getGetter().getHExpr(source) == null) {
                fail("Unknown input expression: " + source);
            } else if (out == null) {
                fail("Unknown output: " + HExpr.getTag(target));
            } else if (in != null) {
                mSpec.addMapping(source, target);
            }
            return this;
        }

        public SpecBuilder joinKey(String tag, HMapSpec.JoinType type, HMapSpec.JoinMatchType matchType, String... keys) {
            InputDef in = input(tag);
            if (in != null) {
                // Every key must name an expression of the input; the first unknown key records
                // the error and returns before the join is set, so a partly valid key list sets no
                // join at all.
                for (String key : keys) {
                    if (in.getGetter().getHExpr(key) == null) {
                        fail("Unknown join key expression: " + key);
                        return this;
                    }
                }
                mSpec.setJoin(in, new HMapSpec.Join(type, matchType, keys));
            }
            return this;
        }

        /** Fills the join key of the input's records itself, instead of reading the key expressions. */
        public SpecBuilder joinKeyProcessor(String tag, PostProcessor<IndexedRecord> processor) {
            InputDef in = input(tag);
            // A processor needs a join declared first, so joinKey must already have been called
            // for this tag.
            if (in != null && in.getJoin() == null) {
                fail("No join key declared for: " + tag);
            } else if (in != null) {
                mSpec.setJoinKeyProcessor(in, processor);
            }
            return this;
        }

        /** Keeps only the input's records that meet the condition; filters apply in the order added. */
        public SpecBuilder filter(String tag, Condition<IndexedRecord> condition) {
            InputDef in = input(tag);
            if (in != null) {
                mSpec.addFilter(in, condition);
            }
            return this;
        }

        @Override
        public HMapSpec build() throws SpecException {
            // These checks run only while no error is recorded, so the error that is thrown stays
            // the earliest one.
            if (mError == null && mSpec.getFirstInputNonPull() == null) {
                fail("An HMap needs an input that is not pulled");
            }
            if (mError == null && !mSpec.getOutputs().iterator().hasNext()) {
                fail("An HMap needs an output");
            }
            if (mError != null) {
                throw mError;
            }
            // resolveMain runs only on a spec without errors, after all declarations are in; the
            // builder's own spec object is returned, so any later declaration on the builder
            // changes it.
            mSpec.resolveMain();
            return mSpec;
        }
    }
}
