/*
 * Builds and runs a Spark batch job that joins orders with their line items into nested
 * enriched-order Avro records. It takes an input directory and an output directory and reads two
 * pipe-delimited, newline-terminated flat inputs from the orders and lineitem subdirectories. It
 * maps order fields onto the top level of the eo output and line-item fields into its nested
 * lineitems, then writes the result as Avro. The input specs, the mapping spec and the output spec
 * are each registered on one SparkBatchDataFlow, and execute runs the combined flow.
 */
package org.talend.bigdata.dataflow.spark.main;

import java.io.IOException;

import org.apache.avro.Schema;
import org.talend.bigdata.dataflow.SpecException;
import org.talend.bigdata.dataflow.hmap.HMap;
import org.talend.bigdata.dataflow.hmap.HMapSpec;
import org.talend.bigdata.dataflow.io.Io;
import org.talend.bigdata.dataflow.io.IoSpec;
import org.talend.bigdata.dataflow.spark.batch.SparkBatchDataFlow;
import org.talend.bigdata.dataflow.spark.batch.SparkBatchDataFlowContext;

public class EnrichedOrderSparkTask {

    /**
     * Fewer than two arguments ends in an ArrayIndexOutOfBoundsException before any work starts.
     */
    public static void main(String[] args){
        (new EnrichedOrderSparkTask()).run(args[0], args[1]);
    }

    private void run(String in, String out) {

        Schema oSchema = null;
        Schema liSchema = null;
        Schema eoSchema = null;

        try {
            // One parser is shared by all three parses, so named types defined in an earlier
            // schema file are still known when later files are parsed.
            Schema.Parser parser = new Schema.Parser();
            oSchema = parser.parse(getClass().getResourceAsStream("/oSchema.avsc"));
            liSchema = parser.parse(getClass().getResourceAsStream("/liSchema.avsc"));
            eoSchema = parser.parse(getClass().getResourceAsStream("/orders_hierarchy.avsc"));
        } catch (IOException e) {
            // A schema read failure is rethrown unchecked, which aborts the job before any Spark
            // context exists.
            throw new RuntimeException(e);
        }

        Io io = new Io();

        HMap hmap = new HMap();

        IoSpec oIoSpec = null;
        IoSpec liIoSpec = null;
        IoSpec eoIoSpec = null;
        HMapSpec hmapSpec = null;

        try {
            oIoSpec = io.createSpecBuilder()
                    .flatInput("o", oSchema, in + "/orders/", "|", "\n")
                    .build();

            liIoSpec = io.createSpecBuilder()
                    .flatInput("li", liSchema, in + "/lineitem/", "|", "\n")
                    .build();

            // Orders are the main side and line items the nested side, joined on o_orderkey equal
            // to li_orderkey with ALL matches, so each order collects its line items under
            // eo.lineitems.
            hmapSpec = hmap.createSpecBuilder()
                    .declareInput("o", oSchema)
                    .declareInput("li", liSchema)
                    .declareOutput("eo", eoSchema)

                    .map("o.o_orderkey", "eo.orderkey")
                    .map("o.o_custkey", "eo.custkey")
                    .map("o.o_orderstatus", "eo.orderstatus")
                    .map("o.o_totalprice", "eo.totalprice")
                    .map("o.o_orderdate", "eo.orderdate")
                    .map("o.o_orderpriority", "eo.orderpriority")
                    .map("o.o_clerk", "eo.clerk")
                    .map("o.o_shippriority", "eo.shippriority")
                    .map("o.o_comment", "eo.comment")
                    .map("li.li_partkey", "eo.lineitems.partkey")
                    .map("li.li_suppkey", "eo.lineitems.suppkey")
                    .map("li.li_linenumber", "eo.lineitems.linenumber")
                    .map("li.li_quantity", "eo.lineitems.quantity")
                    .map("li.li_extendedprice", "eo.lineitems.extendedprice")
                    .map("li.li_discount", "eo.lineitems.discount")
                    .map("li.li_tax", "eo.lineitems.tax")
                    .map("li.li_returnflag", "eo.lineitems.returnflag")
                    .map("li.li_linestatus", "eo.lineitems.linestatus")
                    .map("li.li_shipdate", "eo.lineitems.shipdate")
                    .map("li.li_commitdate", "eo.lineitems.commitdate")
                    .map("li.li_receiptdate", "eo.lineitems.receiptdate")
                    .map("li.li_shipinstruct", "eo.lineitems.shipinstruct")
                    .map("li.li_shipmode", "eo.lineitems.shipmode")
                    .map("li.li_comment", "eo.lineitems.comment")

                    .joinKey("o", HMapSpec.JoinType.MAIN, HMapSpec.JoinMatchType.ALL, "o.o_orderkey")
                    .joinKey("li", HMapSpec.JoinType.NESTED, HMapSpec.JoinMatchType.ALL, "li.li_orderkey")

                    .build();

            eoIoSpec = io.createSpecBuilder()
                    .avroOutput("eo", eoSchema, out)
                    .build();

        } catch (SpecException e) {
            // A spec error is rethrown unchecked, which also stops the job before any Spark
            // context is created.
            throw new RuntimeException(e);
        }

        SparkBatchDataFlowContext context = new SparkBatchDataFlowContext.Builder()
                .withJobName(EnrichedOrderSparkTask.class.getSimpleName())
                .build();

        SparkBatchDataFlow df = new SparkBatchDataFlow(context);

        // The inputs are registered first, then the mapping, then the Avro output, each building
        // onto the same flow before execute.
        io.createDataFlowBuilder(oIoSpec)
                .build(df);

        io.createDataFlowBuilder(liIoSpec)
                .build(df);

        hmap.createDataFlowBuilder(hmapSpec)
                .build(df);

        io.createDataFlowBuilder(eoIoSpec)
                .build(df);

        df.execute();
    }
}
