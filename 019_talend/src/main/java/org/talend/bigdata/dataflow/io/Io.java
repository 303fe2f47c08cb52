/*
 * Ties one read or write declaration to the data flow. The spec builder collects a tag, schema,
 * path, direction and optional delimiters into an IoSpec. The data flow builder keeps that spec
 * and passes it, together with the flow, to the Spark batch I/O builder when the flow is built.
 */
package org.talend.bigdata.dataflow.io;

import org.apache.avro.Schema;
import org.talend.bigdata.dataflow.Builder;
import org.talend.bigdata.dataflow.DataFlow;
import org.talend.bigdata.dataflow.DataFlowBuilder;
import org.talend.bigdata.dataflow.DataFlowComponent;
import org.talend.bigdata.dataflow.SpecException;
import org.talend.bigdata.dataflow.spark.batch.io.SparkIoDataFlowBuilder;

/**
 * The input/output component: reads files into a tag of the data flow, or writes a tag to files.
 */
public class Io extends DataFlowComponent<IoSpec, SpecException> {

    @Override
    public SpecBuilder createSpecBuilder() {
        // Each call returns a fresh builder, so declarations made for one spec never leak into
        // another.
        return new SpecBuilder();
    }

    @Override
    public DataFlowBuilder createDataFlowBuilder(final IoSpec spec) {
        // The anonymous builder captures the spec, so the same IoSpec is used on whatever DataFlow
        // build() later receives.
        return new DataFlowBuilder() {

            @Override
            public void build(DataFlow<?> df) {
                new SparkIoDataFlowBuilder().build(df, spec);
            }
        };
    }

    /** Declares one read or write; the last declaration is the one built. */
    public static class SpecBuilder implements Builder<IoSpec, SpecException> {

        private String mTag;

        private Schema mSchema;

        private String mPath;

        private boolean mInput;

        private String mFieldDelimiter;

        private String mRecordDelimiter;

        /**
         * Overwrites every field, including the delimiters, so a later declaration fully replaces
         * an earlier one rather than merging with it.
         */
        private SpecBuilder set(String tag, Schema schema, String path, boolean input, String fieldDelimiter,
                String recordDelimiter) {
            mTag = tag;
            mSchema = schema;
            mPath = path;
            mInput = input;
            mFieldDelimiter = fieldDelimiter;
            mRecordDelimiter = recordDelimiter;
            return this;
        }

        public SpecBuilder flatInput(String tag, Schema schema, String path, String fieldDelimiter, String recordDelimiter) {
            return set(tag, schema, path, true, fieldDelimiter, recordDelimiter);
        }

        public SpecBuilder flatOutput(String tag, Schema schema, String path, String fieldDelimiter, String recordDelimiter) {
            return set(tag, schema, path, false, fieldDelimiter, recordDelimiter);
        }

        /**
         * Null delimiters are what later select Avro container files instead of delimited text.
         */
        public SpecBuilder avroInput(String tag, Schema schema, String path) {
            return set(tag, schema, path, true, null, null);
        }

        public SpecBuilder avroOutput(String tag, Schema schema, String path) {
            return set(tag, schema, path, false, null, null);
        }

        @Override
        public IoSpec build() throws SpecException {
            // Only the tag, schema and path are checked; null delimiters are allowed and mean
            // Avro. A builder on which no declaration was made fails here, since all three fields
            // are still null.
            if (mTag == null || mSchema == null || mPath == null) {
                throw new SpecException("An input or output needs a tag, a schema and a path");
            }
            return new IoSpec(mTag, mSchema, mPath, mInput, mFieldDelimiter, mRecordDelimiter);
        }
    }
}
