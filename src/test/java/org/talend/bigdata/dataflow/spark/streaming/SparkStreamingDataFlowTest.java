/*
 * Builds a Spark streaming flow whose input "i" is a queue stream holding one RDD of three
 * records, and applies an HMap spec that copies field s into output "o". A foreachRDD callback
 * collects each micro-batch's texts. The test thread starts the streaming context and polls until
 * all three texts arrive or about five seconds pass, then stops both contexts.
 */
package org.talend.bigdata.dataflow.spark.streaming;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.avro.Schema;
import org.apache.avro.generic.GenericData;
import org.apache.avro.generic.IndexedRecord;
import org.apache.spark.api.java.JavaRDD;
import org.apache.spark.streaming.Durations;
import org.junit.jupiter.api.Test;
import org.talend.bigdata.dataflow.hmap.HMap;
import org.talend.bigdata.dataflow.hmap.HMapSpec;

/** A streaming HMap on a queue stream: each micro-batch's records are mapped into the output stream. */
public class SparkStreamingDataFlowTest {

    private static final Schema IN = new Schema.Parser().parse(
            "{\"type\":\"record\",\"name\":\"i\",\"fields\":[{\"name\":\"n\",\"type\":\"long\"},{\"name\":\"s\",\"type\":\"string\"}]}");

    private static final Schema OUT = new Schema.Parser().parse(
            "{\"type\":\"record\",\"name\":\"o\",\"fields\":[{\"name\":\"text\",\"type\":\"string\"}]}");

    @Test
    public void mapsEachMicroBatch() throws Exception {
        // Micro-batches every 200 ms, on a local master with two threads.
        SparkStreamingDataFlowContext context = new SparkStreamingDataFlowContext.Builder().withMaster("local[2]")
                .withJobName("stream").withStreamingDuration(Durations.milliseconds(200)).build();
        SparkStreamingDataFlow sdf = new SparkStreamingDataFlow(context);
        List<IndexedRecord> batch = new ArrayList<>();
        for (long n = 1; n <= 3; n++) {
            GenericData.Record r = new GenericData.Record(IN);
            r.put(0, n);
            r.put(1, "s" + n);
            batch.add(r);
        }
        LinkedList<JavaRDD<IndexedRecord>> queue = new LinkedList<>();
        // The queue holds a single RDD; with oneAtATime true, each batch takes at most one RDD, so
        // all three records arrive in one batch.
        queue.add(sdf.sc().parallelize(batch));
        sdf.put("i", sdf.ssc().queueStream(queue, true));
        // A stream added with put is also readable through getPairDStream.
        assertNotNull(sdf.getPairDStream("i"));

        HMap hmap = new HMap();
        HMapSpec spec = hmap.createSpecBuilder().declareInput("i", IN).declareOutput("o", OUT).map("i.s", "o.text").build();
        hmap.createDataFlowBuilder(spec).build(sdf);
        // Synchronized because the foreachRDD callback adds from the streaming job thread while
        // this thread reads the size.
        List<String> texts = Collections.synchronizedList(new ArrayList<>());
        // Output operations must be registered before ssc().start(); this one is what makes each
        // batch run.
        sdf.<IndexedRecord> getDStream("o").foreachRDD(rdd -> rdd.collect().forEach(r -> texts.add(r.get(0).toString())));
        sdf.ssc().start();
        try {
            // At most 50 sleeps of 100 ms, about 5 seconds, ending early once three texts have
            // arrived.
            for (int i = 0; i < 50 && texts.size() < 3; i++) {
                Thread.sleep(100);
            }
        } finally {
            // stop(true, false) stops the underlying SparkContext too and does not wait for
            // running batches to finish gracefully.
            sdf.ssc().stop(true, false);
        }
        // Sorted so the check does not depend on the order in which records were collected.
        Collections.sort(texts);
        assertEquals(List.of("s1", "s2", "s3"), texts);
    }
}
