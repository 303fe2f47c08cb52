package org.talend.bigdata.dataflow.keys;

import java.io.Serializable;
import java.util.Arrays;

import org.apache.avro.Schema;
import org.apache.avro.generic.IndexedRecord;

/**
 * The join key of a record: one value per key expression. Keys are equal when their values are, so
 * they group records in a shuffle and find lookups in a map. Text values are kept as String, so an
 * Avro Utf8 and a String with the same text give the same key.
 */
public class JoinKeyRecord implements IndexedRecord, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Transient: after Java deserialization getSchema returns null. Equality never uses the
     * schema.
     */
    private transient Schema mSchema;

    private final Object[] mValues;

    public JoinKeyRecord(Schema schema) {
        this(schema.getFields().size());
        mSchema = schema;
    }

    JoinKeyRecord(int size) {
        mValues = new Object[size];
    }

    @Override
    public void put(int i, Object v) {
        // Text is stored as String so equals and hashCode agree, e.g. for a Utf8 "a" and a String
        // "a".
        mValues[i] = v instanceof CharSequence ? v.toString() : v;
    }

    @Override
    public Object get(int i) {
        return mValues[i];
    }

    @Override
    public Schema getSchema() {
        return mSchema;
    }

    /** A copy that can be kept while this record is reused for the next key. */
    public JoinKeyRecord copy() {
        JoinKeyRecord copy = new JoinKeyRecord(mValues.length);
        copy.mSchema = mSchema;
        // Shallow copy: the array is new, but the values are shared.
        System.arraycopy(mValues, 0, copy.mValues, 0, mValues.length);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        // Only the values are compared; two keys with different schemas but equal values are
        // equal.
        return o instanceof JoinKeyRecord && Arrays.equals(mValues, ((JoinKeyRecord) o).mValues);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(mValues);
    }

    @Override
    public String toString() {
        return Arrays.toString(mValues);
    }
}
