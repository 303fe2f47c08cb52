/*
 * Runs two framework conversions on job items built in memory and inspects the nodes they leave.
 * item turns arrays of strings into EMF NodeType and ElementParameterType objects inside a
 * ProcessItem. sparkProcess wraps an item in an anonymous BigDataProcess whose configuration
 * component and category are fixed, and nodes flattens a converted item back into a map keyed by
 * UNIQUE_NAME. Each test converts, reads the nodes back, and checks both the rewritten parameters
 * and that the repository factory recorded the target item among its saved items.
 */
package org.talend.designer.bigdata.conversion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.talend.designer.bigdata.BigDataTestModel.property;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.talend.core.model.components.ComponentCategory;
import org.talend.core.model.process.EComponentCategory;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.designer.bigdata.common.BigDataDataProcess;
import org.talend.designer.bigdata.common.BigDataProcess;
import org.talend.designer.core.model.utils.emf.talendfile.ElementParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.NodeType;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;

import studio.host.Studio;

class FrameworkConversionTest {

    /** A job item whose nodes are given as component name, then parameter name, value... */
    private static ProcessItem item(String label, String[]... nodes) {
        // Element 0 of each array is the component name and the rest is read as name/value pairs,
        // so an odd-length tail throws ArrayIndexOutOfBoundsException on node[i + 1]; for example
        // { "tX", "A", "1", "B", "2" } gives parameters A=1 and B=2.
        ProcessType processType = TalendFileFactory.eINSTANCE.createProcessType();
        for (String[] node : nodes) {
            NodeType nodeType = TalendFileFactory.eINSTANCE.createNodeType();
            nodeType.setComponentName(node[0]);
            for (int i = 1; i < node.length; i += 2) {
                ElementParameterType param = TalendFileFactory.eINSTANCE.createElementParameterType();
                param.setName(node[i]);
                param.setValue(node[i + 1]);
                nodeType.getElementParameter().add(param);
            }
            processType.getNode().add(nodeType);
        }
        ProcessItem item = PropertiesFactory.eINSTANCE.createProcessItem();
        item.setProperty(property(label));
        // Sets the back reference from the property to its item, so each side of the pair reaches
        // the other.
        item.getProperty().setItem(item);
        item.setProcess(processType);
        return item;
    }

    private static BigDataProcess sparkProcess(ProcessItem item, ComponentCategory category) {
        // The host platform is started before every process is built, because each test calls this
        // method.
        Studio.start();
        return new BigDataProcess(item.getProperty()) {

            public String getConfigurationComponentName() { return "tSparkConfiguration"; }

            public EComponentCategory getComponentCategory() { return EComponentCategory.SPARK_JOB_CONFIG; }

            public ComponentCategory getComponentCategoryProvider() { return category; }

            // getOrCreateDataProcess builds a new BigDataDataProcess on every call instead of
            // keeping one.
            public BigDataDataProcess getOrCreateDataProcess() { return new BigDataDataProcess(this); }
        };
    }

    /** Unique name → the node's parameters. */
    private static Map<String, Map<String, String>> nodes(ProcessItem item) {
        // A TreeMap orders the nodes by unique name, which makes the keySet order fixed for the
        // list comparison in the first test.
        Map<String, Map<String, String>> nodes = new TreeMap<>();
        for (NodeType node : item.getProcess().getNode()) {
            // Parameters with a null value are dropped because Collectors.toMap throws
            // NullPointerException on a null value; a duplicated parameter name throws
            // IllegalStateException, and a node without UNIQUE_NAME would be put under a null key,
            // which a TreeMap with natural ordering refuses.
            Map<String, String> params = node.getElementParameter().stream()
                    .filter(p -> p.getValue() != null)
                    .collect(Collectors.toMap(ElementParameterType::getName, ElementParameterType::getValue));
            nodes.put(params.get("UNIQUE_NAME"), params);
        }
        return nodes;
    }

    @Test
    void redshiftConnectionBecomesAConfiguration() {
        // USER holds an empty string rather than null, so it survives the null filter in nodes.
        String[] connection = { "tRedshiftConnection", "UNIQUE_NAME", "tRedshiftConnection_1", "HOST", "\"rs.local\"",
                "PORT", "\"5439\"", "DBNAME", "\"sales\"", "USER", "" };
        String[] input = { "tRedshiftInput", "UNIQUE_NAME", "tRedshiftInput_1", "CONNECTION", "tRedshiftConnection_1" };
        // Source and target are two separate EMF trees built from the same arrays; the assertions
        // below look only at target.
        ProcessItem source = item("diJob", connection, input);
        ProcessItem target = item("sparkJob", connection, input);

        RedshiftComponentConversion.convert(sparkProcess(target, ComponentCategory.CATEGORY_4_SPARK), source, target);

        Map<String, Map<String, String>> nodes = nodes(target);
        // The tRedshiftConnection node is gone, a tRedshiftConfiguration_1 node takes its place,
        // and exactly two nodes remain.
        assertEquals(List.of("tRedshiftConfiguration_1", "tRedshiftInput_1"), List.copyOf(nodes.keySet()));
        // The input's CONNECTION now names the new configuration, and HOST, PORT and DBNAME are
        // carried over with their quotes.
        assertEquals("tRedshiftConfiguration_1", nodes.get("tRedshiftInput_1").get("CONNECTION"));
        assertEquals("\"rs.local\"", nodes.get("tRedshiftConfiguration_1").get("HOST"));
        assertEquals("\"5439\"", nodes.get("tRedshiftConfiguration_1").get("PORT"));
        assertEquals("\"sales\"", nodes.get("tRedshiftConfiguration_1").get("DBNAME"));
        assertTrue(ProxyRepositoryFactory.getInstance().getSavedItems().contains(target));
    }

    @Test
    void hiveOutputAppendsInStreaming() {
        ProcessItem target = item("streamingJob", new String[] { "tHiveOutput", "UNIQUE_NAME", "tHiveOutput_1", "SAVEMODE",
                "ErrorIfExists" }, new String[] { "tHiveOutput", "UNIQUE_NAME", "tHiveOutput_2", "SAVEMODE", "Overwrite" });

        // This conversion is given no source item, only the streaming target.
        HiveComponentSparkToSparkStreamingConversion.convert(sparkProcess(target, ComponentCategory.CATEGORY_4_SPARKSTREAMING),
                null, target);

        Map<String, Map<String, String>> nodes = nodes(target);
        // ErrorIfExists becomes Append, while a node already set to Overwrite keeps its mode.
        assertEquals("Append", nodes.get("tHiveOutput_1").get("SAVEMODE"));
        assertEquals("Overwrite", nodes.get("tHiveOutput_2").get("SAVEMODE"));
        assertTrue(ProxyRepositoryFactory.getInstance().getSavedItems().contains(target));
    }
}
