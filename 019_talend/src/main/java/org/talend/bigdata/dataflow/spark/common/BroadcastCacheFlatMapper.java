/*
 * Wraps a Spark broadcast map as a FlatMapper that returns, for each key, the values broadcast
 * under that key.
 */
package org.talend.bigdata.dataflow.spark.common;

import java.util.Collections;
import java.util.Map;

import org.apache.spark.broadcast.Broadcast;
import org.talend.bigdata.dataflow.functions.FlatMapper;

public class BroadcastCacheFlatMapper<K, V> implements FlatMapper<K, V> {

    private static final long serialVersionUID = 1L;

    private final Broadcast<? extends Map<K, ? extends Iterable<V>>> mBroadcast;

    private Map<K, ? extends Iterable<V>> mCache;

    public BroadcastCacheFlatMapper(Broadcast<? extends Map<K, ? extends Iterable<V>>> broadcast) {
        mBroadcast = broadcast;
    }

    @Override
    public void prepare() throws Exception {
        // prepare must run before flatMap, otherwise mCache is still null and flatMap throws
        // NullPointerException.
        mCache = mBroadcast.value();
    }

    @Override
    public Iterable<V> flatMap(K next) throws Exception {
        Iterable<V> values = mCache.get(next);
        // A key with no entry, or one mapped to null, yields an empty list rather than null.
        return values != null ? values : Collections.<V>emptyList();
    }

    @Override
    public void cleanup() throws Exception {
    }

}
