/*
 * Holds the job name and JavaSparkContext for a batch data flow, made through the nested Builder.
 * The builder either adopts a supplied context or, at build time, creates one from its SparkConf
 * with Kryo serialization set.
 */
package org.talend.bigdata.dataflow.spark.batch;

import org.apache.spark.SparkConf;
import org.apache.spark.api.java.JavaSparkContext;
import org.talend.bigdata.dataflow.DataFlowContext;

public class SparkBatchDataFlowContext implements DataFlowContext {
    
    public static class Builder {
        
        private JavaSparkContext mContext;
        private SparkConf mSparkConf = new SparkConf();
        private String mJobName;

        public Builder withJobName(String jobName) {
            mJobName = jobName;
            // The job name doubles as the Spark application name, but only a context created by
            // build() uses it.
            mSparkConf.setAppName(jobName);
            return this;
        }
        
        public Builder withMaster(String master) {
            mSparkConf.setMaster(master);
            return this;
        }
        
        public Builder withSparkContext(JavaSparkContext sparkContext) {
            mContext = sparkContext;
            return this;
        }
        
        public SparkBatchDataFlowContext build() {
            // A supplied context gets neither this app name nor withMaster's setting; a second
            // build() reuses the context made by the first.
            if (mContext == null) {
                mContext = buildNewSparkContext();
            }
            return new SparkBatchDataFlowContext(mContext, mJobName);
        }
        
        private JavaSparkContext buildNewSparkContext() {
            // Kryo settings go only onto newly created contexts; the registrator class is named by
            // string and loaded by Spark.
            mSparkConf.set("spark.serializer", "org.apache.spark.serializer.KryoSerializer");
            mSparkConf.set("spark.kryo.registrator", "org.talend.bigdata.dataflow.serializer.KryoAvroRegistrator");
            return new JavaSparkContext(mSparkConf);
        }
    }
    
    private String mJobName;
    private JavaSparkContext mSparkContext;

    SparkBatchDataFlowContext(JavaSparkContext sparkContext, String jobName) {
        mSparkContext = sparkContext;
        mJobName = jobName;
    }

    @Override
    public String getJobName() {
        return mJobName;
    }
    
    public JavaSparkContext getSparkContext() {
        return mSparkContext;
    }
}
