/*
 * Runs the registered ResponseMappingFormatMigrationTask on a job built from raw model objects: a
 * tMap feeds a tAPIOperationResponse whose mapping is in the legacy form. It checks that the
 * mapping is rewritten to format 2 with row-qualified expressions and that a mapping with no
 * source is dropped with an alert. It also checks that the item is saved.
 */
package org.talend.designer.core.model.process.migration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.talend.apifirst.core.mapping.ResponseMapping;
import org.talend.core.model.migration.AbstractJobMigrationTask;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.designer.core.model.utils.emf.talendfile.ConnectionType;
import org.talend.designer.core.model.utils.emf.talendfile.ElementParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.NodeType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;
import org.talend.migration.IMigrationTask.ExecutionResult;
import org.talend.migration.MigrationReportRecorder;

import studio.host.Studio;

class ResponseMappingFormatMigrationTaskTest {

    /**
     * Two legacy mappings: $.id takes column petId, while $.name has no source column.
     */
    private static final String LEGACY = "{\"mappings\":[{\"mappedTargetPath\":\"$.id\",\"sourceColumn\":\"petId\"},"
            + "{\"mappedTargetPath\":\"$.name\"}]}";

    /**
     * Builds a node of the component with one parameter per name, value pair; parameters keep the
     * order of the pairs.
     */
    private static NodeType node(String component, String... nameValues) {
        NodeType node = TalendFileFactory.eINSTANCE.createNodeType();
        node.setComponentName(component);
        for (int i = 0; i < nameValues.length; i += 2) {
            ElementParameterType param = TalendFileFactory.eINSTANCE.createElementParameterType();
            param.setName(nameValues[i]);
            param.setValue(nameValues[i + 1]);
            node.getElementParameter().add(param);
        }
        return node;
    }

    /**
     * Wraps the nodes in a new process item that has its own property and process.
     */
    private static ProcessItem job(NodeType... nodes) {
        ProcessItem item = PropertiesFactory.eINSTANCE.createProcessItem();
        item.setProperty(PropertiesFactory.eINSTANCE.createProperty());
        item.setProcess(TalendFileFactory.eINSTANCE.createProcessType());
        for (NodeType node : nodes) {
            item.getProcess().getNode().add(node);
        }
        return item;
    }

    @Test
    void legacyResponseMappingsMoveToFormatTwo() throws Exception {
        // The task is the instance registered under studio.host.migrationTask, so the test also
        // covers its registration.
        AbstractJobMigrationTask task = (AbstractJobMigrationTask) Studio.start().getExtensions("studio.host.migrationTask")
                .stream().filter(t -> t instanceof ResponseMappingFormatMigrationTask).findFirst().get();
        NodeType response = node("tAPIOperationResponse", "UNIQUE_NAME", "resp_1",
                "RESPONSE_MAPPING_JSON", LEGACY);
        ProcessItem item = job(node("tMap", "UNIQUE_NAME",
                "tMap_1"), response);
        item.getProperty().setLabel("PetsApi");
        ConnectionType row = TalendFileFactory.eINSTANCE.createConnectionType();
        row.setSource("tMap_1");
        row.setTarget("resp_1");
        // A main flow named out1 enters the response; its name prefixes the source column, which
        // gives out1.petId.
        row.setLineStyle(EConnectionType.FLOW_MAIN.getId());
        row.setMetaname("out1");
        item.getProcess().getConnection().add(row);

        // The run succeeds but raises an alert, since one of the two mappings is dropped.
        assertEquals(ExecutionResult.SUCCESS_WITH_ALERT, task.execute(item));
        // Index 1 is RESPONSE_MAPPING_JSON, the second pair given to node.
        ResponseMapping migrated = ResponseMapping.fromJson(response.getElementParameter().get(1).getValue());
        assertEquals(2, migrated.getFormatVersion());
        assertEquals("out1.petId", migrated.getMappings().get(0).getExpression());
        assertEquals(1, migrated.getMappings().size());
        assertTrue(ProxyRepositoryFactory.getInstance().getSavedItems().contains(item));
        // The drop alert is the last report record written.
        MigrationReportRecorder alert = task.getReportRecords().get(task.getReportRecords().size() - 1);
        assertEquals("resp_1: $.name has no source and was dropped", alert.getMessage());

        // Already in format 2: a second run changes nothing.
        assertEquals(ExecutionResult.NOTHING_TO_DO, task.execute(item));
    }
}
