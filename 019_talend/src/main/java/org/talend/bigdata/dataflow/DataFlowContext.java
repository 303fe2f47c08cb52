/*
 * Context shared by a data flow; it exposes only the job name.
 */
package org.talend.bigdata.dataflow;

public interface DataFlowContext {
    String getJobName();
}
