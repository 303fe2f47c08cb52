/*
 * Runs the sample program's main on pipe-delimited order and line-item files under a temporary
 * directory, then reads the Avro part files it writes. The orders are rekeyed by orderkey to check
 * one nested record per order: two line items for order 1, none for order 2 and one for order 3.
 */
package org.talend.bigdata.dataflow.spark.main;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.avro.file.DataFileReader;
import org.apache.avro.generic.GenericDatumReader;
import org.apache.avro.generic.GenericRecord;
import org.apache.spark.SparkContext;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The sample program on three orders (one without line items): one nested record per order. */
public class EnrichedOrderSparkTaskTest {

    @Test
    public void joinsLineItemsIntoTheirOrders(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve("in/orders"));
        Files.createDirectories(dir.resolve("in/lineitem"));
        // Three orders; the first column is the order key, and order 2 gets no line items below.
        Files.write(dir.resolve("in/orders/o.tbl"), List.of("1|10|O|5.5|1996-01-02|5-LOW|Clerk#1|0|first|",
                "2|20|F|7.0|1996-02-03|1-URGENT|Clerk#2|1|no items|", "3|30|O|9.25|1996-03-04|2-HIGH|Clerk#3|0|third|"));
        // The first column links each line item to its order: two for order 1, one for order 3.
        Files.write(dir.resolve("in/lineitem/li.tbl"), List.of(
                "1|100|7|1|2|10.0|0.1|0.0|N|O|1996-01-03|1996-01-04|1996-01-05|NONE|AIR|a|",
                "3|300|9|1|1|3.0|0.0|0.1|R|F|1996-03-05|1996-03-06|1996-03-07|NONE|SHIP|c|",
                "1|101|8|2|4|20.0|0.2|0.0|N|O|1996-01-03|1996-01-04|1996-01-05|NONE|MAIL|b|"));
        String out = dir.resolve("out").toString();
        // Set before main so the program's Spark context runs locally with one thread; the finally
        // block clears it again for later tests.
        System.setProperty("spark.master", "local[1]");
        try {
            EnrichedOrderSparkTask.main(new String[] { dir.resolve("in").toString(), out });
        } finally {
            // Stops whatever context is still active after main, whether main returned or threw,
            // so later tests can start their own.
            SparkContext.getOrCreate().stop();
            System.clearProperty("spark.master");
        }

        Map<Long, GenericRecord> orders = new TreeMap<>();
        // Only the .avro part files are read; other files in the output directory are skipped.
        for (File part : new File(out).listFiles((d, n) -> n.endsWith(".avro"))) {
            try (DataFileReader<GenericRecord> reader = new DataFileReader<>(part, new GenericDatumReader<GenericRecord>())) {
                reader.forEach(r -> orders.put((Long) r.get("orderkey"), r));
            }
        }
        assertEquals(3, orders.size());
        List<?> items1 = (List<?>) orders.get(1L).get("lineitems");
        assertEquals(2, items1.size());
        assertEquals("Clerk#1", orders.get(1L).get("clerk").toString());
        // An order with no line items still appears, holding an empty list rather than being
        // dropped.
        assertEquals(0, ((List<?>) orders.get(2L).get("lineitems")).size());
        GenericRecord item3 = (GenericRecord) ((List<?>) orders.get(3L).get("lineitems")).get(0);
        assertEquals(300L, item3.get("partkey"));
        assertEquals("SHIP", item3.get("shipmode").toString());
    }
}
