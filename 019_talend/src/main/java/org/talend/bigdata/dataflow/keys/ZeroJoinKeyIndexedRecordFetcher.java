package org.talend.bigdata.dataflow.keys;

import org.apache.avro.generic.IndexedRecord;

/**
 * For a join without key columns: every pair has the same (null) key, given as an empty key record.
 */
public class ZeroJoinKeyIndexedRecordFetcher<T extends IndexedRecord> implements IndexedRecordGetter<T> {

    private static final long serialVersionUID = 1L;

    private transient JoinKeyRecord mKey;

    @Override
    @SuppressWarnings("unchecked")
    public T get(Object key) {
        // The key argument is ignored; every call returns the same empty record.
        if (mKey == null) {
            mKey = new JoinKeyRecord(0);
        }
        return (T) mKey;
    }
}
