/*
 * Builds small live jobs from Node and Connection objects, starts a column analysis at the input
 * node for one source column, and checks the lineage tree it returns: through a tMap, through an
 * ELT map whose links are tables, and through a tAggregateRow whose OPERATIONS table defines the
 * output column. In each case the analysis follows the column only where a mapping expression or
 * an aggregate line uses it, and ends on the output node's schema. The tree is flattened and
 * searched for the expected mapper, node and schema elements. tMapLineage is public and static
 * because the figure tests reuse the same lineage.
 */
package org.talend.designer.analysis.tools.node;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.EParameterFieldType;
import org.talend.designer.analysis.LineageTestSupport;
import org.talend.designer.analysis.model.ColumnDataElement;
import org.talend.designer.analysis.model.ColumnOperation;
import org.talend.designer.analysis.model.ConnectionDataElement;
import org.talend.designer.analysis.model.DataElement;
import org.talend.designer.analysis.model.MapperColumnDataElement;
import org.talend.designer.analysis.model.MultiColumnsDataElement;
import org.talend.designer.analysis.model.NodeDataElement;
import org.talend.designer.analysis.model.SchemaDataElement;
import org.talend.designer.analysis.tools.node.column.NodeColumnAnalysiser;
import org.talend.designer.core.model.components.ElementParameter;
import org.talend.designer.core.ui.editor.connections.Connection;
import org.talend.designer.core.ui.editor.nodes.Node;

/** Column lineage of a live job, input to output, through a tMap and through a tAggregateRow. */
public class ColumnLineageTest {

    /** input --row1--> tMap --out1--> output; the tMap sets out1.total from row1.amount. */
    public static DataElement tMapLineage(String outputExpression) {
        // Each node is made with its component name, unique name and two schema columns.
        Node in = LineageTestSupport.node("tFileInputDelimited", "tFileInputDelimited_1", "id", "amount");
        LineageTestSupport.TMapNode map = LineageTestSupport.setUp(new LineageTestSupport.TMapNode(), "tMap", "tMap_1", "id",
                "total");
        Node out = LineageTestSupport.node("tFileOutputDelimited", "tFileOutputDelimited_1", "id", "total");
        LineageTestSupport.link(in, map, "row1");
        LineageTestSupport.link(map, out, "out1");
        // The input table row1 has id and amount with no expressions; the output table out1 maps
        // id from "row1.id" and total from the expression passed in.
        map.setExternalData(LineageTestSupport.mapperData(
                Arrays.asList(LineageTestSupport.mapTable("row1", "id", null, "amount", null)),
                Arrays.asList(LineageTestSupport.mapTable("out1", "id", "row1.id", "total", outputExpression))));
        // The analysis starts at the input node, so the lineage grows downstream from
        // tFileInputDelimited_1.
        NodeColumnAnalysiser analysiser = NodeAnalysiserFactory.createNodeColumnAnalysiser(in, false);
        // Only amount is tracked; whether the lineage passes the tMap depends on the output
        // expression mentioning row1.amount.
        analysiser.getSourceColumns().add(LineageTestSupport.column(in, "amount"));
        return analysiser.analysis(null);
    }

    /**
     * Returns the first NodeDataElement with the given unique name, or null when the lineage never
     * reached that node.
     */
    private static NodeDataElement node(List<DataElement> all, String uniqueName) {
        return all.stream().filter(e -> e instanceof NodeDataElement && uniqueName.equals(((NodeDataElement) e).getUniqueName()))
                .map(e -> (NodeDataElement) e).findFirst().orElse(null);
    }

    @Test
    void columnReachesTheOutputThroughTheTMapExpression() {
        // "row1.amount * 2" references the tracked column, so the tMap entry for total takes part
        // in the lineage.
        DataElement root = tMapLineage("row1.amount * 2");
        List<DataElement> all = LineageTestSupport.flatten(root);
        MapperColumnDataElement mapped = LineageTestSupport.first(all, MapperColumnDataElement.class);
        assertNotNull(mapped, "the tMap entry that uses the column");
        assertEquals("total", mapped.getName());
        // A direct use of the input column in an output expression is recorded as a SET operation.
        assertEquals(ColumnOperation.SET, mapped.getOperation());
        // the entry's element hangs under the tMap node exactly once, with the link on to the output under it
        NodeDataElement mapNode = (NodeDataElement) mapped.eContainer().eContainer() instanceof NodeDataElement
                ? (NodeDataElement) mapped.eContainer().eContainer() : null;
        MultiColumnsDataElement multi = (MultiColumnsDataElement) mapped.eContainer();
        assertNotNull(mapNode);
        assertEquals("tMap_1", mapNode.getUniqueName());
        // A single child under the tMap node shows the grouping element is not added twice.
        assertEquals(1, mapNode.getChildren().size());
        // The link towards the output hangs under the grouping element, and the output node under
        // that link.
        ConnectionDataElement toOutput = (ConnectionDataElement) multi.getChildren().get(0);
        NodeDataElement output = (NodeDataElement) toOutput.getChildren().get(0);
        assertEquals("tFileOutputDelimited_1", output.getUniqueName());
        SchemaDataElement schema = LineageTestSupport.first(output.getChildren(), SchemaDataElement.class);
        assertEquals("total", schema.getColumns().get(0).getName());
        // At the output the column is recorded as WRITE, the end of the lineage.
        assertEquals(ColumnOperation.WRITE, schema.getColumns().get(0).getOperation());
    }

    @Test
    void aColumnTheTMapDoesNotUseStopsThere() {
        // "row1.id + 1" uses only id, which is not tracked, so the lineage stops at the tMap.
        List<DataElement> all = LineageTestSupport.flatten(tMapLineage("row1.id + 1"));
        assertEquals(null, LineageTestSupport.first(all, MapperColumnDataElement.class));
        // No element for the output node exists, showing the lineage does not go past the tMap
        // when no expression uses the column.
        assertTrue(all.stream().noneMatch(e -> e instanceof NodeDataElement
                && "tFileOutputDelimited_1".equals(((NodeDataElement) e).getUniqueName())));
    }

    @Test
    void columnReachesTheOutputThroughTheELTMapExpression() {
        Node in = LineageTestSupport.node("tELTMysqlInput", "tELTMysqlInput_1", "id", "amount");
        LineageTestSupport.TMapNode map = LineageTestSupport.setUp(new LineageTestSupport.TMapNode(), "tELTMysqlMap",
                "tELTMysqlMap_1", "id", "amount_eur");
        Node out = LineageTestSupport.node("tELTMysqlOutput", "tELTMysqlOutput_1", "id", "amount_eur");
        // ELT links are tables, named after the table (the map's tables take the link's label)
        new Connection(in, map, EConnectionType.TABLE, "TABLE", "tELTMysqlInput_1", "ORDERS", "row1", false);
        new Connection(map, out, EConnectionType.TABLE, "TABLE", "tELTMysqlMap_1", "ORDERS_EUR", "row2", false);
        // The output table takes amount_eur from "ORDERS.amount * 0.9", which uses the tracked
        // column through the table name rather than a row name.
        map.setExternalData(LineageTestSupport.mapperData(
                Arrays.asList(LineageTestSupport.mapTable("ORDERS", "id", null, "amount", null)),
                Arrays.asList(LineageTestSupport.mapTable("ORDERS_EUR", "id", "ORDERS.id", "amount_eur",
                        "ORDERS.amount * 0.9"))));
        NodeColumnAnalysiser analysiser = NodeAnalysiserFactory.createNodeColumnAnalysiser(in, false);
        analysiser.getSourceColumns().add(LineageTestSupport.column(in, "amount"));
        List<DataElement> all = LineageTestSupport.flatten(analysiser.analysis(null));

        MapperColumnDataElement mapped = LineageTestSupport.first(all, MapperColumnDataElement.class);
        assertNotNull(mapped, "the ELT map entry that uses the column");
        assertEquals("amount_eur", mapped.getName());
        // The ELT expression is kept as written on the mapper element.
        assertEquals("ORDERS.amount * 0.9", mapped.getExpression());
        NodeDataElement output = node(all, "tELTMysqlOutput_1");
        assertNotNull(output, "the lineage goes on to the output");
        SchemaDataElement schema = LineageTestSupport.first(output.getChildren(), SchemaDataElement.class);
        // Only amount_eur reaches the output schema, because the id mapping does not use the
        // tracked column.
        assertEquals(Arrays.asList("amount_eur"), schema.getColumns().stream().map(ColumnDataElement::getName)
                .collect(java.util.stream.Collectors.toList()));
    }

    @Test
    void columnReachesTheOutputThroughTAggregateRow() {
        Node in = LineageTestSupport.node("tFileInputDelimited", "tFileInputDelimited_1", "id", "amount");
        Node agg = LineageTestSupport.node("tAggregateRow", "tAggregateRow_1", "id", "sum_amount");
        Node out = LineageTestSupport.node("tFileOutputDelimited", "tFileOutputDelimited_1", "id", "sum_amount");
        LineageTestSupport.link(in, agg, "row1");
        LineageTestSupport.link(agg, out, "row2");
        // The aggregate is defined by an OPERATIONS table parameter: each line maps an output
        // column to a function over an input column.
        ElementParameter operations = new ElementParameter(agg);
        operations.setName("OPERATIONS");
        operations.setFieldType(EParameterFieldType.TABLE);
        Map<String, Object> line = new HashMap<>();
        line.put("OUTPUT_COLUMN", "sum_amount");
        line.put("FUNCTION", "sum");
        line.put("INPUT_COLUMN", "amount");
        List<Map<String, Object>> lines = new ArrayList<>();
        lines.add(line);
        // One line: sum_amount is the sum of amount.
        operations.setValue(lines);
        agg.getElementParameters().add(operations);

        NodeColumnAnalysiser analysiser = NodeAnalysiserFactory.createNodeColumnAnalysiser(in, false);
        analysiser.getSourceColumns().add(LineageTestSupport.column(in, "amount"));
        List<DataElement> all = LineageTestSupport.flatten(analysiser.analysis(null));

        // The aggregated column's expression is built from the function, the incoming link and the
        // input column: "sum", "row1" and "amount" give "sum(row1.amount)".
        ColumnDataElement aggregated = all.stream().filter(e -> e instanceof ColumnDataElement
                && "sum(row1.amount)".equals(((ColumnDataElement) e).getExpression())).map(e -> (ColumnDataElement) e)
                .findFirst().orElse(null);
        assertNotNull(aggregated, "the aggregated column with its expression");
        assertEquals("sum_amount", aggregated.getName());
        NodeDataElement output = node(all, "tFileOutputDelimited_1");
        assertNotNull(output, "the lineage goes on to the output");
        SchemaDataElement schema = LineageTestSupport.first(output.getChildren(), SchemaDataElement.class);
        // The output schema starts with sum_amount, so the lineage went on past the aggregate.
        assertEquals("sum_amount", schema.getColumns().get(0).getName());
    }
}
