/*
 * Creates a MapReduce process through the registered service and builds a two-node flow on it. It
 * then checks the job parameters, the nodes handed to code generation, the cached data process and
 * which node starts a MapReduce stage.
 */
package org.talend.designer.mapreduce.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.talend.designer.bigdata.BigDataTestModel.node;
import static org.talend.designer.bigdata.BigDataTestModel.component;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.talend.core.GlobalServiceRegister;
import org.talend.core.model.process.EComponentCategory;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.INode;
import org.talend.designer.bigdata.BigDataTestModel;
import org.talend.designer.core.ICreateMRProcessService;
import org.talend.designer.core.ui.editor.connections.Connection;
import org.talend.designer.core.ui.editor.nodes.Node;

import studio.host.Studio;

class MapReduceProcessTest {

    @Test
    void designedJobGivesItsMapReduceDataProcess() {
        Studio.start();
        MapReduceProcess process = (MapReduceProcess) GlobalServiceRegister.getDefault()
                .getService(ICreateMRProcessService.class).createMRProcess(BigDataTestModel.property("wordCount"));
        // createProcessParameters must run first. It yields exactly these four parameters in this
        // order, with MR_VERSION under the Hadoop job config category and MAPREDUCE_INFOS hidden.
        process.createProcessParameters();
        assertEquals(List.of("DISTRIBUTION", "MR_VERSION", "MR_PROPERTY", "MAPREDUCE_INFOS"),
                process.getElementParameters().stream().map(p -> p.getName()).collect(Collectors.toList()));
        assertEquals(EComponentCategory.MAPREDUCE_JOB_CONFIG_FOR_HADOOP, process.getElementParameter("MR_VERSION").getCategory());
        assertFalse(((org.talend.designer.core.model.components.ElementParameter) process.getElementParameter("MAPREDUCE_INFOS")).isShow());

        Node input = node(process, component("tHDFSInput", "MR"), "FILENAME", "\"/words\"");
        Node count = node(process, component("tAggregateRow", "MR"));
        // Links tHDFSInput_1 to tAggregateRow_1 by a main flow named row1, so the aggregate is fed
        // from the input.
        new Connection(input, count, EConnectionType.FLOW_MAIN, "FLOW", null, "row1", "row1", false);

        // The generating nodes come in design order with their parameter values, and FILENAME
        // keeps its quoted expression.
        List<? extends INode> dataNodes = process.getGeneratingNodes();
        assertEquals(List.of("tHDFSInput_1", "tAggregateRow_1"),
                dataNodes.stream().map(INode::getUniqueName).collect(Collectors.toList()));
        assertEquals("\"/words\"", dataNodes.get(0).getElementParameter("FILENAME").getValue());
        assertInstanceOf(MapReduceDataProcess.class, process.getOrCreateDataProcess());
        // getOrCreateDataProcess builds its data process once and returns that same object
        // afterwards.
        assertSame(process.getOrCreateDataProcess(), process.getOrCreateDataProcess());

        // the subjob's start node starts its MapReduce stage; a node fed by the same stage does not
        process.updateSubjobContainers();
        assertTrue(input.isMapReduceStart());
        assertFalse(count.isMapReduceStart());
    }
}
