/*
 * One-to-one transform with setup before and teardown after a run of inputs.
 */
package org.talend.bigdata.dataflow.functions;

public interface Mapper<IN, OUT> {
    public void prepare() throws Exception;

    public OUT map(IN next) throws Exception;

    public void cleanup() throws Exception;
}
