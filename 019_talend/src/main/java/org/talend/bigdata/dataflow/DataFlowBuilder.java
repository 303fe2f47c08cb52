/*
 * Contracts for code that populates a data flow, optionally driven by a spec object.
 */
package org.talend.bigdata.dataflow;

public abstract class DataFlowBuilder {

    public abstract void build(DataFlow<?> df);

    public interface DataFlowWithSpecBuilder<SPEC> {
        public void build(DataFlow<?> df, SPEC spec);
    }
}
