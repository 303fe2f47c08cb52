/*
 * Serializable one-to-many transform with setup before and teardown after a run of inputs.
 */
package org.talend.bigdata.dataflow.functions;

import java.io.Serializable;

public interface FlatMapper<IN, OUT> extends Serializable {
    public void prepare() throws Exception;

    public Iterable<OUT> flatMap(IN next) throws Exception;

    public void cleanup() throws Exception;
}
