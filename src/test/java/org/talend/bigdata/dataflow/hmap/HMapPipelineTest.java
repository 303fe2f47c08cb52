/*
 * Runs HMap joins on a local Spark batch context shared by all tests. readInputs writes two
 * delimited files and registers them in a fresh data flow as datasets "o" and "c". Each HMap spec
 * then reads those names and writes its declared outputs into the same flow, where Io specs or
 * getRDD pick them up. names turns the collected records into a sorted map from order id to name,
 * so each check is a single string comparison.
 */
package org.talend.bigdata.dataflow.hmap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.apache.avro.Schema;
import org.apache.avro.generic.IndexedRecord;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.talend.bigdata.dataflow.SpecException;
import org.talend.bigdata.dataflow.io.Io;
import org.talend.bigdata.dataflow.spark.batch.SparkBatchDataFlow;
import org.talend.bigdata.dataflow.spark.batch.SparkBatchDataFlowContext;

/**
 * HMap pipelines in local Spark: orders joined with customers (inner with a filter on the lookup,
 * and left outer into two outputs), read and written as delimited text and Avro files.
 */
public class HMapPipelineTest {

    private static final Schema ORDER = new Schema.Parser().parse("{\"type\":\"record\",\"name\":\"o\",\"fields\":["
            + "{\"name\":\"id\",\"type\":\"long\"},{\"name\":\"cust\",\"type\":\"long\"}]}");

    private static final Schema CUSTOMER = new Schema.Parser().parse("{\"type\":\"record\",\"name\":\"c\",\"fields\":["
            + "{\"name\":\"id\",\"type\":\"long\"},{\"name\":\"name\",\"type\":\"string\"},{\"name\":\"country\",\"type\":\"string\"}]}");

    /**
     * name is a null-or-string union, so an order with no matching customer can keep a null name.
     */
    private static final Schema RESULT = new Schema.Parser().parse("{\"type\":\"record\",\"name\":\"r\",\"fields\":["
            + "{\"name\":\"order\",\"type\":\"long\"},{\"name\":\"name\",\"type\":[\"null\",\"string\"]}]}");

    /**
     * Built once before all tests and stopped after all of them; each test only creates its own
     * data flow on it.
     */
    private static SparkBatchDataFlowContext context;

    /**
     * Static, so one directory serves every test; readInputs rewrites the input files each time.
     */
    @TempDir
    static Path dir;

    @BeforeAll
    public static void start() {
        context = new SparkBatchDataFlowContext.Builder().withMaster("local[1]").withJobName("hmap").build();
    }

    @AfterAll
    public static void stop() {
        context.getSparkContext().stop();
    }

    private static SparkBatchDataFlow readInputs() throws Exception {
        // Orders are id;customer; order 3 points to customer 30, which the customers file lacks.
        Files.write(dir.resolve("orders.txt"), List.of("1;10", "2;20", "3;30", "4;10"));
        Files.write(dir.resolve("customers.txt"), List.of("10;Ann;FR", "20;Bob;DE"));
        SparkBatchDataFlow df = new SparkBatchDataFlow(context);
        Io io = new Io();
        // Each flatInput spec, split on ";" and newlines, adds a dataset named "o" or "c" to df.
        io.createDataFlowBuilder(io.createSpecBuilder().flatInput("o", ORDER, dir.resolve("orders.txt").toString(), ";", "\n").build())
                .build(df);
        io.createDataFlowBuilder(
                io.createSpecBuilder().flatInput("c", CUSTOMER, dir.resolve("customers.txt").toString(), ";", "\n").build()).build(df);
        return df;
    }

    /**
     * The TreeMap orders entries by id, so toString is stable; names become Strings, since Avro
     * may hold them as Utf8, and a null name stays null.
     */
    private static Map<Long, Object> names(List<? extends IndexedRecord> records) {
        Map<Long, Object> names = new TreeMap<>();
        records.forEach(r -> names.put((Long) r.get(0), r.get(1) == null ? null : r.get(1).toString()));
        return names;
    }

    @Test
    public void innerJoinKeepsOrdersOfFilteredCustomers() throws Exception {
        SparkBatchDataFlow df = readInputs();
        HMap hmap = new HMap();
        HMapSpec spec = hmap.createSpecBuilder().declareInput("o", ORDER).declareInput("c", CUSTOMER).declareOutput("r", RESULT)
                .map("o.id", "r.order").map("c.name", "r.name")
                .joinKey("o", HMapSpec.JoinType.MAIN, HMapSpec.JoinMatchType.ALL, "o.cust")
                .joinKey("c", HMapSpec.JoinType.INNER, HMapSpec.JoinMatchType.ALL, "c.id")
                .filter("c", r -> "FR".equals(r.get(2).toString())).build();
        hmap.createDataFlowBuilder(spec).build(df);

        Map<Long, Object> names = names(df.<IndexedRecord> getRDD("r").collect());
        assertEquals("{1=Ann, 4=Ann}", names.toString());
    }

    @Test
    public void leftOuterJoinFillsTwoOutputsWrittenAsTextAndAvro() throws Exception {
        SparkBatchDataFlow df = readInputs();
        HMap hmap = new HMap();
        // r2 maps only the order id; its name field gets no mapping.
        HMapSpec spec = hmap.createSpecBuilder().declareInput("o", ORDER).declareInput("c", CUSTOMER)
                .declareOutput("r1", RESULT).declareOutput("r2", RESULT)
                .map("o.id", "r1.order").map("c.name", "r1.name").map("o.id", "r2.order")
                .joinKey("o", HMapSpec.JoinType.MAIN, HMapSpec.JoinMatchType.ALL, "o.cust")
                .joinKey("c", HMapSpec.JoinType.LEFT_OUTER, HMapSpec.JoinMatchType.ALL, "c.id").build();
        hmap.createDataFlowBuilder(spec).build(df);

        Io io = new Io();
        String text = dir.resolve("r1-text").toString();
        String avro = dir.resolve("r2-avro").toString();
        io.createDataFlowBuilder(io.createSpecBuilder().flatOutput("r1", RESULT, text, "|", "\n").build()).build(df);
        io.createDataFlowBuilder(io.createSpecBuilder().avroOutput("r2", RESULT, avro).build()).build(df);
        // Spark writes a directory of part files in no fixed order, so the lines are sorted before
        // comparing.
        List<String> lines = context.getSparkContext().textFile(text).collect().stream().sorted().collect(Collectors.toList());
        // The missing customer shows up as the text "null" in the delimited output.
        assertEquals(List.of("1|Ann", "2|Bob", "3|null", "4|Ann"), lines);

        // Reads the Avro directory back as a new dataset named "back" in the same flow.
        io.createDataFlowBuilder(io.createSpecBuilder().avroInput("back", RESULT, avro).build()).build(df);
        Map<Long, Object> back = names(df.<IndexedRecord> getRDD("back").collect());
        // Every name is null because r2 never mapped c.name.
        assertEquals("{1=null, 2=null, 3=null, 4=null}", back.toString());
    }

    @Test
    public void specWithUnknownExpressionIsRefused() {
        // build validates each mapped path against the declared schemas, so a field absent from
        // ORDER fails at build time with the message checked below.
        SpecException e = assertThrows(SpecException.class, () -> new HMap().createSpecBuilder().declareInput("o", ORDER)
                .declareOutput("r", RESULT).map("o.missing", "r.order").build());
        assertEquals("Unknown input expression: o.missing", e.getMessage());
    }
}
