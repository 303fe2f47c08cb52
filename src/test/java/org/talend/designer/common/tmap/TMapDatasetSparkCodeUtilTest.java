/*
 * Checks the Java source text that the Spark Dataset generator writes for a tMap node. Each test
 * builds the node's ExternalMapperData from input, var and output tables and links the node to
 * other nodes through named connections that carry schemas. It then wraps the node in a
 * TMapAdapter and a TMapDatasetGenerationContext and drives TMapDatasetSparkCodeUtil, which
 * appends to one shared CodeGeneratorBuilder. The assertions test substrings of that text, and the
 * endsWith checks depend on the order of the generator calls. TMapSpecBuilderUtil writes to the
 * same builder, so its call appears after the Dataset code.
 */
package org.talend.designer.common.tmap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.talend.designer.components.SparkJobModel.component;
import static org.talend.designer.components.SparkJobModel.argument;
import static org.talend.designer.components.SparkJobModel.link;
import static org.talend.designer.components.SparkJobModel.schema;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.talend.designer.common.BigDataCodeGeneratorArgument;
import org.talend.designer.core.model.process.DataConnection;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.mapper.external.data.ExternalMapperData;
import org.talend.designer.mapper.external.data.ExternalMapperTable;
import org.talend.designer.mapper.external.data.ExternalMapperTableEntry;

/** A tMap joining a main input and an inner-join lookup into one output, generated as Spark Dataset code. */
class TMapDatasetSparkCodeUtilTest {

    /**
     * JUnit injects a new temporary directory for each test. It is passed to argument(...)
     * together with the tMap node.
     */
    @TempDir
    Path structs;

    /**
     * Reads the varargs as name and expression pairs: table("out1", "id", "row1.id") gives one
     * entry named id with expression row1.id. A null expression leaves the entry unmapped, and
     * table("Var0") gives a table with an empty entry list. An odd count makes entries[i + 1]
     * throw ArrayIndexOutOfBoundsException.
     */
    private static ExternalMapperTable table(String name, String... entries) {
        ExternalMapperTable table = new ExternalMapperTable();
        table.setName(name);
        List<ExternalMapperTableEntry> list = new ArrayList<>();
        // Steps by two so that each iteration takes one name and the expression that follows it.
        for (int i = 0; i < entries.length; i += 2) {
            ExternalMapperTableEntry entry = new ExternalMapperTableEntry();
            entry.setName(entries[i]);
            entry.setExpression(entries[i + 1]);
            list.add(entry);
        }
        table.setMetadataTableEntries(list);
        return table;
    }

    @Test
    void joinInputsFilterAndMapToTheOutput() {
        Node tmap = new Node(component("tMap", "SPARK"));
        tmap.setUniqueName("tMap_1");
        ExternalMapperData data = new ExternalMapperData();
        // The main input is added first, which is why getLinkedInput lists row1 before row2. Its
        // entries have no expressions.
        data.getInputTables().add(table("row1", "id", null, "name", null));
        // The lookup's id expression row1.id is the join key, and it becomes
        // col("row1_id").equalTo(col("row2_id")) in the generated join.
        ExternalMapperTable lookup = table("row2", "id", "row1.id", "city", null);
        // The inner join shows up as "INNER" in both the Dataset join and the HMap joinKey call.
        // UNIQUE_MATCH is passed on to the joinKey call at the end.
        lookup.setInnerJoin(true);
        lookup.setMatchingMode("UNIQUE_MATCH");
        data.getInputTables().add(lookup);
        ExternalMapperTable out = table("out1", "id", "row1.id", "city", "row2.city");
        out.setActivateExpressionFilter(true);
        // The filter names the output column out1.city, but the generated filter reads row2_city,
        // because out1.city is mapped from row2.city.
        out.setExpressionFilter("out1.city != null");
        data.getOutputTables().add(out);
        tmap.setExternalData(data);
        link("row1", new Node(component("tRowGenerator", "SPARK")), tmap, schema("id", "id_Integer", "name", "id_String"));
        link("row2", new Node(component("tRowGenerator", "SPARK")), tmap, schema("id", "id_Integer", "city", "id_String"));
        // The output link has no target node. The returned connection is kept so that its record
        // struct can be generated.
        DataConnection out1 = link("out1", tmap, null, schema("id", "id_Integer", "city", "id_String"));

        BigDataCodeGeneratorArgument argument = argument(tmap, structs);
        // The out1 struct is generated before the context and the generator are built. The join
        // class's type parameter out1DatasetAvroRecord refers to that struct.
        argument.getRecordStructGenerator().generateRecordStruct(out1);
        TMapAdapter adapter = new TMapAdapter(tmap);
        TMapDatasetGenerationContext context = new TMapDatasetGenerationContext(argument, adapter, false, false);
        assertEquals(List.of("row1", "row2"), context.getLinkedInput("out1"));

        CodeGeneratorBuilder code = new CodeGeneratorBuilder();
        TMapDatasetSparkCodeUtil tMap = new TMapDatasetSparkCodeUtil(code, adapter, "SPARK", context);
        // The calls run in order: join and filter classes, the declaration, inputs, joins, build,
        // output, and finally getOutput. The last call writes the line that the endsWith assertion
        // below expects.
        tMap.addSingleJoinClass("row1", "row2", "out1");
        tMap.addJoinedOutputFilterClass("row1", "out1", "out1DatasetAvroRecord");
        tMap.declareTMap();
        tMap.addInput("row1Struct", "row1");
        tMap.addInput("row2Struct", "row2");
        tMap.addJoins("out1", context.getLinkedInput("out1"));
        tMap.buildTMap();
        tMap.addOutput("out1", context.getLinkedInput("out1"));
        tMap.getOutput("out1");
        // Takes a snapshot of the text. The HMap call below adds to the same builder, so its check
        // reads code.toString() again.
        String generated = code.toString();

        assertTrue(generated.contains("public static class SingleJoinContextrow1row2out1_tMap_1 extends "
                + "org.talend.bigdata.tmap.joins.SingleJoin<out1DatasetAvroRecord>"), generated);
        assertTrue(generated.contains("org.apache.spark.sql.functions.col(\"row1_id\").equalTo(org.apache.spark.sql.functions.col(\"row2_id\")),\"INNER\""), generated);
        assertTrue(generated.contains("out1.city = (String)(((String)arg.get(arg.fieldIndex(\"row2_city\"))));"), generated);
        assertTrue(generated.contains("return (((String)arg.get(arg.fieldIndex(\"row2_city\")))) != null;"), generated);
        assertTrue(generated.contains("\"row2\", ds_row2, true, new org.apache.spark.sql.Column[]{ds_row2.col(\"id\")}, false)"), generated);
        assertTrue(generated.contains(".addJoin(new SingleJoinContextrow1row2out1_tMap_1(context))\n.build();"), generated);
        assertTrue(generated.contains(".setJoinOutputFilter(new Filterout1_tMap_1(context)));"), generated);
        assertTrue(generated.endsWith("ds_out1 = tMapDs.getOutput(\"out1\").getOutputDS();\n"), generated);

        // the HMap spec writes its calls on the same text
        new TMapSpecBuilderUtil(code, "tMap_1").joinKey("row2", "INNER", "UNIQUE_MATCH", "row2.", adapter.getJoinKeys("row2"));
        // The prefix "row2." joined with the lookup's single join key id gives the "row2.id"
        // argument.
        assertTrue(code.toString().endsWith("hsb.joinKey(\"row2\", org.talend.bigdata.dataflow.hmap.HMapSpec.JoinType.INNER, "
                + "org.talend.bigdata.dataflow.hmap.HMapSpec.JoinMatchType.UNIQUE_MATCH, \"row2.id\");\n"), code.toString());
    }

    /** A structured streaming output whose filter reads a var and columns whose names prefix each other. */
    @Test
    void structuredStreamingOutputFilterReadsVarsAndWholeColumns() {
        Node tmap = new Node(component("tMap", "SPARK"));
        tmap.setUniqueName("tMap_1");
        ExternalMapperData data = new ExternalMapperData();
        data.getInputTables().add(table("row1", "price", null, "tax", null));
        // An empty var table is placed before the one that is used, so the filter must find
        // Var.high in the second var table.
        data.getVarsTables().add(table("Var0"));
        ExternalMapperTable var = table("Var", "high", "row1.price > 100");
        // The var entry gets a Boolean type, and its expression row1.price > 100 is copied into
        // the Var.high assignment checked below.
        var.getMetadataTableEntries().get(0).setType("id_Boolean");
        data.getVarsTables().add(var);
        // amount and amountDue share a prefix. Each reference must be replaced as a whole name:
        // out1.amountDue becomes the price read, while out1.amount becomes "(price + tax)" in
        // parentheses. note has no expression.
        ExternalMapperTable out = table("out1", "amount", "row1.price + row1.tax", "amountDue", "row1.price", "note", null);
        out.setActivateExpressionFilter(true);
        // Traced through the assertion: Var.high stays as it is, out1.amountDue > 0 becomes price
        // > 0, and out1.amount * 2 > 10 becomes (price + tax) * 2 > 10.
        out.setExpressionFilter("Var.high && out1.amountDue > 0 && out1.amount * 2 > 10");
        data.getOutputTables().add(out);
        tmap.setExternalData(data);
        link("row1", new Node(component("tRowGenerator", "SPARK")), tmap, schema("price", "id_Integer", "tax", "id_Integer"));
        link("out1", tmap, null, schema("amount", "id_Integer", "amountDue", "id_Integer", "note", "id_String"));

        TMapAdapter adapter = new TMapAdapter(tmap);
        CodeGeneratorBuilder code = new CodeGeneratorBuilder();
        TMapDatasetSparkCodeUtil tMap = new TMapDatasetSparkCodeUtil(code, adapter, "SPARK",
                new TMapDatasetGenerationContext(argument(tmap, structs), adapter, false, false));
        tMap.addVarStruct();
        tMap.addSimpleTransformationClassStructuredStreaming("row1", "out1");
        String generated = code.toString();

        // In the structured streaming class a row1 column is read by its bare field name, unlike
        // the prefixed row2_city read in the join test.
        String price = "((Integer)(arg.get(arg.fieldIndex(\"price\"))))";
        String tax = "((Integer)(arg.get(arg.fieldIndex(\"tax\"))))";
        // the var table after the empty one is declared and computed before the filter reads it
        assertTrue(generated.contains("Var__tMap_1__Struct Var= new Var__tMap_1__Struct();"), generated);
        assertTrue(generated.contains("Var.high= " + price + " > 100;if (!(Var.high && " + price + " > 0 && (" + price + " + " + tax
                + ") * 2 > 10)) {"), generated);
        // the unmapped last column is null, and the array is closed
        assertTrue(generated.contains("new Object[]{" + price + " + " + tax + ", " + price + ", null}, outputSchema)"), generated);
    }

    @Test
    void notEqualJoinFilterKeepsTheRowsThatDiffer() {
        Node tmap = new Node(component("tMap", "SPARK"));
        tmap.setUniqueName("tMap_1");
        ExternalMapperData data = new ExternalMapperData();
        data.getInputTables().add(table("row1", "id", null));
        ExternalMapperTable lookup = table("row2", "id", null);
        lookup.setActivateExpressionFilter(true);
        // The lookup has a filter instead of key expressions. Its <> becomes Spark's
        // Column.notEqual on the table-prefixed column names.
        lookup.setExpressionFilter("row1.id <> row2.id");
        data.getInputTables().add(lookup);
        data.getOutputTables().add(table("out1", "id", "row1.id"));
        tmap.setExternalData(data);
        link("row1", new Node(component("tRowGenerator", "SPARK")), tmap, schema("id", "id_Integer"));
        link("row2", new Node(component("tRowGenerator", "SPARK")), tmap, schema("id", "id_Integer"));
        DataConnection out1 = link("out1", tmap, null, schema("id", "id_Integer"));

        BigDataCodeGeneratorArgument argument = argument(tmap, structs);
        // The out1 struct must exist before addSingleJoinClass, just as in the join test.
        argument.getRecordStructGenerator().generateRecordStruct(out1);
        TMapAdapter adapter = new TMapAdapter(tmap);
        CodeGeneratorBuilder code = new CodeGeneratorBuilder();
        new TMapDatasetSparkCodeUtil(code, adapter, "SPARK", new TMapDatasetGenerationContext(argument, adapter, false, false))
                .addSingleJoinClass("row1", "row2", "out1");
        assertTrue(code.toString().contains("org.apache.spark.sql.functions.col(\"row1_id\").notEqual(org.apache.spark.sql.functions.col(\"row2_id\")),"),
                code.toString());
    }
}
