/*
 * Decorates another FlatMapper, remembering each key's result in a per-instance HashMap (keys
 * compared by equals and hashCode) so repeated keys skip the wrapped call; lifecycle calls pass
 * straight through.
 */
package org.talend.bigdata.dataflow.functions;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class WrappedCacheFlatMapper<K, V> implements FlatMapper<K, V> {
    private static final long serialVersionUID = 1L;

    private final FlatMapper<K, V> mWrapped;

    private final Map<K, Iterable<V>> mCache = new HashMap<K, Iterable<V>>();

    public WrappedCacheFlatMapper(FlatMapper<K, V> wrapped) {
        mWrapped = wrapped;
    }

    @Override
    public void prepare() throws Exception {
        mWrapped.prepare();
    }

    @Override
    public Iterable<V> flatMap(K next) throws Exception {
        Iterable<V> values = mCache.get(next);
        // A null result is stored but reads back as a miss, so the wrapped call repeats for that
        // key, and callers receive an empty list instead of null.
        if (values == null) {
            values = mWrapped.flatMap(next);
            mCache.put(next, values);
        }
        return null != values ? values : Collections.<V> emptyList();
    }

    @Override
    public void cleanup() throws Exception {
        mWrapped.cleanup();
    }
}
