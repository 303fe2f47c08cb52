package org.talend.bigdata.dataflow.keys;

import org.apache.avro.generic.IndexedRecord;

/**
 * For a join on several key columns: the pair key already is the composite key record.
 */
public class IdentityIndexedRecordGetter implements IndexedRecordGetter<IndexedRecord> {

    private static final long serialVersionUID = 1L;

    @Override
    public IndexedRecord get(Object key) {
        // The key must already be an IndexedRecord; any other key throws a ClassCastException.
        return (IndexedRecord) key;
    }
}
