/*
 * Holds, for each tag, a pair form and a non-pair form of the same data, plus a set of tags whose
 * pair form is preferred. Each put overwrites both forms for the tag, so passing null for one form
 * discards whatever was stored for it.
 */
package org.talend.bigdata.dataflow.spark.common;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class SparkDataState<PAIR, NON_PAIR> {

    private final Map<String, PAIR> mPairs = new HashMap<>();

    private final Map<String, NON_PAIR> mNonPairs = new HashMap<>();

    private final HashSet<String> mPreferPair = new HashSet<>();

    public SparkDataState() {
    }

    /**
     * Storing a null pair clears the pair preference; a non-null pair marks the tag as
     * preferring the pair form.
     */
    public void putPairData(String tag, PAIR pair, NON_PAIR nonPair) {
        if (pair == null) {
            mPreferPair.remove(tag);
        } else {
            mPreferPair.add(tag);
        }
        mPairs.put(tag, pair);
        mNonPairs.put(tag, nonPair);
    }

    public void putNonPairData(String tag, NON_PAIR nonPair, PAIR pair) {
        // Storing the non-pair form always clears the pair preference, even when a pair is also
        // given.
        mPreferPair.remove(tag);
        mPairs.put(tag, pair);
        mNonPairs.put(tag, nonPair);
    }

    public PAIR getPairData(String tag) {
        return mPairs.get(tag);
    }

    public NON_PAIR getNonPairData(String tag) {
        return mNonPairs.get(tag);
    }

    /**
     * Returns false for unknown tags and for tags last stored without a pair.
     */
    public boolean isPairData(String tag) {
        return mPreferPair.contains(tag);
    }

}
