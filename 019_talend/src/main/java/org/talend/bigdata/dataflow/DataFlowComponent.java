/*
 * A component supplies a spec builder, then maps the built spec to a flow builder.
 */
package org.talend.bigdata.dataflow;

public abstract class DataFlowComponent<SPEC, EX extends Throwable> {

    public abstract Builder<SPEC, EX> createSpecBuilder();

    public abstract DataFlowBuilder createDataFlowBuilder(SPEC spec);

}
