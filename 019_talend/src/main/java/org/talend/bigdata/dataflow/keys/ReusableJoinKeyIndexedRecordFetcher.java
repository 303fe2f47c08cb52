package org.talend.bigdata.dataflow.keys;

import org.apache.avro.generic.IndexedRecord;

/**
 * For a join on one key column: the pair key is the column value, put into one key record that is
 * reused for every call.
 */
public class ReusableJoinKeyIndexedRecordFetcher<T extends IndexedRecord> implements IndexedRecordGetter<T> {

    private static final long serialVersionUID = 1L;

    /**
     * Transient, so each executor creates its own key record on first use.
     */
    private transient JoinKeyRecord mKey;

    @Override
    @SuppressWarnings("unchecked")
    public T get(Object key) {
        if (mKey == null) {
            mKey = new JoinKeyRecord(1);
        }
        // Overwrites the previous call's value; a caller that keeps a result must copy() it.
        mKey.put(0, key);
        return (T) mKey;
    }
}
