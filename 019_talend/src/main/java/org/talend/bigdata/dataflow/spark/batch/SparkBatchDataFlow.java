/*
 * Batch Spark data flow whose execute does nothing; sc() hands stages the JavaSparkContext held by
 * its batch context.
 */
package org.talend.bigdata.dataflow.spark.batch;

import org.apache.spark.api.java.JavaSparkContext;
import org.talend.bigdata.dataflow.spark.SparkDataFlow;

public class SparkBatchDataFlow extends SparkDataFlow<SparkBatchDataFlowContext> {

    public SparkBatchDataFlow(SparkBatchDataFlowContext context) {
        super(context);
    }

    @Override
    public void execute() {
    }

    public JavaSparkContext sc() {
        return mContext.getSparkContext();
    }
}
