/*
 * Holds the streaming context and job name that Spark streaming data flows run against, and builds
 * them through a fluent Builder. The Builder collects a SparkConf and a batch duration. build uses
 * these only when no existing JavaStreamingContext was supplied; otherwise it keeps the supplied
 * context and ignores the collected configuration apart from the job name.
 */
package org.talend.bigdata.dataflow.spark.streaming;

import org.apache.spark.SparkConf;
import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.streaming.Duration;
import org.apache.spark.streaming.api.java.JavaStreamingContext;
import org.talend.bigdata.dataflow.DataFlowContext;

public class SparkStreamingDataFlowContext implements DataFlowContext {

    public static class Builder {

        private JavaStreamingContext mStreamingContext;
        private SparkConf mSparkConf;
        private String mJobName;
        private Duration mDuration;

        public Builder(){
            mSparkConf = new SparkConf();
        }

        public Builder withJobName(String jobName) {
            mJobName = jobName;
            // The job name becomes the Spark application name as well as the value that getJobName
            // reports.
            mSparkConf.setAppName(jobName);
            return this;
        }

        public Builder withMaster(String master){
            mSparkConf.setMaster(master);
            return this;
        }

        public Builder withStreamingContext(JavaStreamingContext ctx){
            mStreamingContext = ctx;
            return this;
        }

        public Builder withStreamingDuration(Duration duration){
            mDuration = duration;
            return this;
        }

        public SparkStreamingDataFlowContext build(){
            if( mStreamingContext == null ) {
                // Uses the duration from withStreamingDuration as the batch interval; a new
                // context is only built on this path.
                mStreamingContext = new JavaStreamingContext(buildNewSparkContext(), mDuration);
            }
            return new SparkStreamingDataFlowContext(mStreamingContext, mJobName);
        }

        private JavaSparkContext  buildNewSparkContext() {
            // Kryo serialization with the Avro registrator is set only for contexts built here,
            // not for a supplied one.
            mSparkConf.set("spark.serializer", "org.apache.spark.serializer.KryoSerializer");
            mSparkConf.set("spark.kryo.registrator", "org.talend.bigdata.dataflow.serializer.KryoAvroRegistrator");
            return new JavaSparkContext(mSparkConf);
        }

    }

    private String mJobName;
    private JavaStreamingContext mStreamingContext;

    SparkStreamingDataFlowContext(JavaStreamingContext streamingContext, String jobName) {
        mStreamingContext = streamingContext;
        mJobName = jobName;
    }

    @Override
    public String getJobName() {
        return mJobName;
    }

    public JavaSparkContext getSparkContext() {
        return mStreamingContext.sparkContext();
    }

    public JavaStreamingContext getStreamingContext() {
        return mStreamingContext;
    }

}
