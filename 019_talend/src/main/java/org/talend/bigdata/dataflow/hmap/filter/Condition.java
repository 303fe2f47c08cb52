package org.talend.bigdata.dataflow.hmap.filter;

import java.io.Serializable;

/**
 * A filter condition on the records of one HMap input; it travels to the executors with the spec.
 */
public interface Condition<T> extends Serializable {

    /**
     * True keeps the record, false drops it.
     */
    boolean evaluate(T value);
}
