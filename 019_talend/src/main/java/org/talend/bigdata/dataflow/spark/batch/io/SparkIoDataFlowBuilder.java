/*
 * Connects an IoSpec to a Spark batch data flow. An input spec reads a source into a pair RDD
 * stored under the spec's tag, and an output spec writes the pair RDD stored under that tag. Each
 * direction uses delimited text when the spec has a non-empty field delimiter, and Avro files
 * otherwise. Records read in are keyed by their Avro schema name. On output the key is dropped and
 * only the record is written.
 */
package org.talend.bigdata.dataflow.spark.batch.io;

import java.io.IOException;

import org.apache.avro.generic.IndexedRecord;
import org.apache.avro.mapred.AvroInputFormat;
import org.apache.avro.mapred.AvroKey;
import org.apache.avro.mapred.AvroWrapper;
import org.apache.avro.mapreduce.AvroJob;
import org.apache.avro.mapreduce.AvroKeyOutputFormat;
import org.apache.commons.lang.StringUtils;
import org.apache.hadoop.io.NullWritable;
import org.apache.hadoop.mapreduce.Job;
import org.apache.spark.api.java.JavaPairRDD;
import org.talend.bigdata.dataflow.DataFlow;
import org.talend.bigdata.dataflow.DataFlowBuilder;
import org.talend.bigdata.dataflow.io.IoSpec;
import org.talend.bigdata.dataflow.spark.batch.SparkBatchDataFlow;
import org.talend.bigdata.dataflow.spark.common.SparkIoDataFlowBuilderFunctions;

public class SparkIoDataFlowBuilder implements DataFlowBuilder.DataFlowWithSpecBuilder<IoSpec> {
    @Override
    public void build(DataFlow<?> df, IoSpec spec) {
        // The cast throws ClassCastException if the flow given is not a Spark batch flow.
        SparkBatchDataFlow sparkDf = (SparkBatchDataFlow)df;
        if (spec.isInput()) {
            if (StringUtils.isNotEmpty(spec.getFieldDelimiter())) {
                // The schema is passed as its JSON string because the function keeps its Schema
                // transient and reparses the string after deserialization.
                String schema = spec.getSchema().toString();
                JavaPairRDD<String, IndexedRecord> input = sparkDf.sc()
                        .textFile(spec.getPath())
                        .mapToPair(new SparkIoDataFlowBuilderFunctions.FlatToAvroFunction(spec.getFieldDelimiter(), schema));
                sparkDf.putPairRDD(spec.getTag(), input);
            } else {
                // With no delimiter the path is read as Avro files through the old mapred API, and
                // each record arrives wrapped with a NullWritable value.
                JavaPairRDD<String, IndexedRecord> input = sparkDf.sc()
                        .hadoopFile(spec.getPath(), AvroInputFormat.class, AvroWrapper.class, NullWritable.class)
                        .mapToPair(new SparkIoDataFlowBuilderFunctions.AvroUnwrapperFunction());
                sparkDf.putPairRDD(spec.getTag(), input);
            }
        } else {
            if (StringUtils.isNotEmpty(spec.getFieldDelimiter())) {
                sparkDf.getPairRDD(spec.getTag())
                        .map(new SparkIoDataFlowBuilderFunctions.AvroToFlatFunction<>(spec.getFieldDelimiter(), spec.getSchema()))
                        .saveAsTextFile(spec.getPath());
            } else {
                // A Hadoop Job is created only so that its configuration can carry the Avro output
                // key schema to AvroKeyOutputFormat. A failure to create it is rethrown unchecked.
                final Job job;
                try {
                    job = Job.getInstance();
                } catch (IOException e1) {
                    throw new RuntimeException("Cannot get job instance.", e1);
                }
                AvroJob.setOutputKeySchema(job, spec.getSchema());
                // Each record is wrapped in an AvroKey with a NullWritable value and written
                // through the new mapreduce API.
                sparkDf.getPairRDD(spec.getTag())
                        .mapToPair(new SparkIoDataFlowBuilderFunctions.AvroStoreFunction<>())
                        .saveAsNewAPIHadoopFile(spec.getPath(), AvroKey.class, NullWritable.class, AvroKeyOutputFormat.class, job.getConfiguration());
            }
        }
    }
}
