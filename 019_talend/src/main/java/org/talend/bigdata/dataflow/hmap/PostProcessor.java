package org.talend.bigdata.dataflow.hmap;

import java.io.Serializable;

/**
 * Completes a value in place, e.g. fills a join key record from the current input record.
 */
public interface PostProcessor<T> extends Serializable {

    /**
     * Works in place and returns nothing.
     */
    void postProcess(T value);
}
