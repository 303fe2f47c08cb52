package org.talend.bigdata.dataflow.io;

import org.apache.avro.Schema;

/**
 * One read or write of tagged records: delimited text when a field delimiter is given, Avro
 * container files otherwise.
 */
public class IoSpec {

    private final String mTag;

    private final Schema mSchema;

    private final String mPath;

    private final boolean mInput;

    private final String mFieldDelimiter;

    private final String mRecordDelimiter;

    /**
     * Built only by Io.SpecBuilder, which rejects a null tag, schema or path.
     */
    IoSpec(String tag, Schema schema, String path, boolean input, String fieldDelimiter, String recordDelimiter) {
        mTag = tag;
        mSchema = schema;
        mPath = path;
        mInput = input;
        mFieldDelimiter = fieldDelimiter;
        mRecordDelimiter = recordDelimiter;
    }

    public String getTag() {
        return mTag;
    }

    public Schema getSchema() {
        return mSchema;
    }

    public String getPath() {
        return mPath;
    }

    public boolean isInput() {
        return mInput;
    }

    /** The field delimiter of delimited text, or null for Avro files. */
    public String getFieldDelimiter() {
        return mFieldDelimiter;
    }

    /**
     * Null for Avro files.
     */
    public String getRecordDelimiter() {
        return mRecordDelimiter;
    }
}
