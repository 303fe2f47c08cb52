/*
 * Tests DataNodeTranformer and the BigDataDataProcessUtil steps that rewrite the resulting
 * data-node graph. transform walks from a designer node and fills a caller-owned list with data
 * nodes; insertDownstreamNode adds a hidden converter where working types differ on a connection;
 * addAllMultipleComponentConnections wires the items of a virtual component, moving subjob
 * triggers and numbering merge inputs. The helpers item and merge give minimal anonymous item and
 * link types whose targets are read from an array when called.
 */
package org.talend.designer.bigdata.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.talend.designer.bigdata.BigDataTestModel.component;
import static org.talend.designer.bigdata.BigDataTestModel.node;
import static org.talend.designer.bigdata.BigDataTestModel.process;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.talend.core.model.components.ComponentCategory;
import org.talend.core.model.components.IMultipleComponentConnection;
import org.talend.core.model.components.IMultipleComponentItem;
import org.talend.core.model.components.IMultipleComponentManager;
import org.talend.core.model.components.IMultipleComponentParameter;
import org.talend.core.model.process.AbstractNode;
import org.talend.core.model.process.BigDataNode;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.INode;
import org.talend.core.model.metadata.MetadataColumn;
import org.talend.core.model.metadata.MetadataTable;
import org.talend.designer.bigdata.avro.EmbeddedNonAvroStructGenerator;
import org.talend.designer.components.SparkJobModel;
import org.talend.designer.core.ui.editor.connections.Connection;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.process.Process;

class DataNodeTranformerTest {

    @Test
    void transformsTheDesignedGraphThenInsertsAHiddenConverter() {
        Process job = process("job");
        Node input = node(job, component("tFileInputDelimited", "SPARK"), "FILENAME", "\"/in.csv\"");
        // The schema table is named after the input node and holds one Date column, so its later
        // appearance on the converter shows the schema was carried across.
        MetadataTable schema = new MetadataTable();
        schema.setTableName("tFileInputDelimited_1");
        schema.getListColumns().add(new MetadataColumn("when", "id_Date", true));
        input.getMetadataList().add(schema);
        Node output = node(job, component("tLogRow", "SPARK"));
        new Connection(input, output, EConnectionType.FLOW_MAIN, "FLOW", null, "row1", "row1", false);

        List<INode> dataNodes = new ArrayList<>();
        // The transformer fills dataNodes as it goes; starting from the input alone, it follows
        // the connection and yields both nodes, input first.
        INode dataInput = new DataNodeTranformer(new HashMap<>(), dataNodes).transform(input);
        assertEquals(2, dataNodes.size());
        assertEquals("\"/in.csv\"", dataInput.getElementParameter("FILENAME").getValue());
        IConnection row1 = dataInput.getOutgoingConnections().get(0);
        assertEquals("row1", row1.getName());
        // The connection holds the very schema object set on the designer node, not a copy.
        assertSame(schema, row1.getMetadataTable());
        INode dataOutput = row1.getTarget();
        assertEquals("tLogRow_1", dataOutput.getUniqueName());

        // the output works on Datasets, its input on RDDs: a hidden converter goes in between
        ((BigDataNode) dataOutput).setRequiredOutputType("DATASET");
        List<INode> hidden = BigDataDataProcessUtil.insertDownstreamNode(dataOutput, "tDummyMap", "tDummyMap", dataNodes,
                ComponentCategory.CATEGORY_4_SPARK, "FLOW", EConnectionType.FLOW_MAIN);
        assertEquals(1, hidden.size());
        INode converter = hidden.get(0);
        // The converter is appended at the end of the shared list and named tDummyMap_1.
        assertEquals(List.of("tFileInputDelimited_1", "tLogRow_1", "tDummyMap_1"),
                dataNodes.stream().map(INode::getUniqueName).toList());
        // row1 is retargeted to the converter, and a new connection from the converter becomes the
        // output's only incoming one, so the output no longer sees row1.
        assertSame(converter, row1.getTarget());
        assertSame(dataOutput, converter.getOutgoingConnections().get(0).getTarget());
        assertEquals(List.of(converter.getOutgoingConnections().get(0)), dataOutput.getIncomingConnections());
        assertEquals("when", converter.getMetadataList().get(0).getListColumns().get(0).getLabel());

        // same working type on both sides: nothing to insert
        assertTrue(BigDataDataProcessUtil.insertDownstreamNode(converter, "tDummyMap", "tDummyMap2", dataNodes,
                ComponentCategory.CATEGORY_4_SPARK, "FLOW", EConnectionType.FLOW_MAIN).isEmpty());
    }

    @Test
    void subjobTriggersMoveToTheLastItemOfAVirtualComponent() {
        BigDataNode dataNode = new BigDataNode(SparkJobModel.component("tVirtual", "SPARK"), "tVirtual_1");
        dataNode.getMetadataList().add(new MetadataTable());
        BigDataNode inner = new BigDataNode(SparkJobModel.component("tVirtualOut", "SPARK"), "tVirtual_1_out");
        BigDataNode next = new BigDataNode(component("tLogRow", "SPARK"), "tLogRow_2");
        // linkTogether registers the trigger on both ends, which is why it can be read back as
        // dataNode's outgoing connection.
        DataConnectionUtils.linkTogether(DataConnectionFactory.createOnSubjobOK(dataNode, next, "x"), dataNode, next);
        IConnection trigger = dataNode.getOutgoingConnections().get(0);

        // The array is filled after the link is built; getTarget reads items[1] only when called,
        // so the forward reference resolves.
        IMultipleComponentItem[] items = new IMultipleComponentItem[2];
        IMultipleComponentConnection link = new IMultipleComponentConnection() {

            public String getConnectionType() { return "SUBJOB_OK"; }

            public String getConnectorName() { return "SUBJOB_OK"; }

            public IMultipleComponentItem getTarget() { return items[1]; }
        };
        items[0] = item("IN", List.of(link));
        items[1] = item("OUT", List.of());
        Map<IMultipleComponentItem, AbstractNode> itemsMap = new HashMap<>();
        itemsMap.put(items[0], dataNode);
        itemsMap.put(items[1], inner);
        IMultipleComponentManager manager = new IMultipleComponentManager() {

            public List<IMultipleComponentItem> getItemList() { return List.of(items); }

            public List<IMultipleComponentParameter> getParamList() { return List.of(); }

            public IMultipleComponentConnection getInput() { return null; }

            public boolean isSetConnector() { return false; }

            public String getConnector() { return null; }
        };
        BigDataDataProcessUtil.addAllMultipleComponentConnections(itemsMap, manager,
                new Node(SparkJobModel.component("tVirtual", "SPARK")), dataNode, null, new EmbeddedNonAvroStructGenerator());

        // The existing trigger now starts from the last item's node instead of the virtual
        // component's first node.
        assertSame(inner, trigger.getSource());
        assertTrue(inner.getOutgoingConnections().contains(trigger));
        // dataNode keeps one outgoing connection, a new ON_SUBJOB_OK link to the inner node that
        // replaces the moved trigger.
        assertEquals(EConnectionType.ON_SUBJOB_OK, dataNode.getOutgoingConnections().get(0).getLineStyle());
        assertSame(inner, dataNode.getOutgoingConnections().get(0).getTarget());
        assertEquals(1, dataNode.getOutgoingConnections().size());
    }

    @Test
    void mergeLinksOfAVirtualComponentGetDistinctInputIds() {
        IMultipleComponentItem[] items = new IMultipleComponentItem[3];
        IMultipleComponentConnection first = merge(items);
        // first and declared behave alike; the manager tells them apart only by object identity
        // through getInput.
        IMultipleComponentConnection declared = merge(items);
        items[0] = item("IN_1", List.of(first));
        items[1] = item("IN_2", List.of(declared));
        items[2] = item("UNITE", List.of());
        Map<IMultipleComponentItem, AbstractNode> itemsMap = new HashMap<>();
        for (IMultipleComponentItem item : items) {
            // Each item's node name ends with the item name, so the three nodes stay distinct.
            BigDataNode node = new BigDataNode(SparkJobModel.component("tVirtual", "SPARK"), "tVirtual_1_" + item.getName());
            node.getMetadataList().add(new MetadataTable());
            itemsMap.put(item, node);
        }
        IMultipleComponentManager manager = new IMultipleComponentManager() {

            public List<IMultipleComponentItem> getItemList() { return List.of(items); }

            public List<IMultipleComponentParameter> getParamList() { return List.of(); }

            public IMultipleComponentConnection getInput() { return declared; }

            public boolean isSetConnector() { return false; }

            public String getConnector() { return null; }
        };
        BigDataDataProcessUtil.addAllMultipleComponentConnections(itemsMap, manager,
                new Node(SparkJobModel.component("tVirtual", "SPARK")), itemsMap.get(items[0]), null,
                new EmbeddedNonAvroStructGenerator());

        // the declared input is merge input 1, the other one comes next
        assertEquals(List.of(2, 1), itemsMap.get(items[2]).getIncomingConnections().stream().map(IConnection::getInputId).toList());
    }

    /**
     * Every link made here is a FLOW_MERGE on the FLOW connector aimed at items[2].
     */
    private static IMultipleComponentConnection merge(IMultipleComponentItem[] items) {
        return new IMultipleComponentConnection() {

            public String getConnectionType() { return "FLOW_MERGE"; }

            public String getConnectorName() { return "FLOW"; }

            public IMultipleComponentItem getTarget() { return items[2]; }
        };
    }

    private static IMultipleComponentItem item(String name,
            List<IMultipleComponentConnection> links) {
        return new IMultipleComponentItem() {

            public String getName() { return name; }

            public List<IMultipleComponentConnection> getOutputConnections() { return links; }
        };
    }
}
