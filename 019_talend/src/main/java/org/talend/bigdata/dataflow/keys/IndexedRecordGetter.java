package org.talend.bigdata.dataflow.keys;

import java.io.Serializable;

import org.apache.avro.generic.IndexedRecord;

/**
 * Turns the key of a shuffled pair (no key, one value, or a composite key record) into the join
 * key record that pull sources look up.
 */
public interface IndexedRecordGetter<T extends IndexedRecord> extends Serializable {

    /**
     * The result may be the same record on every call, so read it before the next call.
     */
    T get(Object key);
}
