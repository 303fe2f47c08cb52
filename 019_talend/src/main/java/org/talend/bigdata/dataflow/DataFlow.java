/*
 * A runnable flow that exposes its typed context and runs when execute is called.
 */
package org.talend.bigdata.dataflow;

public interface DataFlow<CONTEXT extends DataFlowContext> {
    CONTEXT getContext();

    void execute();
}
