/*
 * Tests the tMap AI assistant against a live MapperManager. Before each test, a fresh shell gets
 * input row1 and output out, with out.id mapped from row1.id. The tools read the mapper through
 * getTMapState as nested maps, and the tests edit those maps and apply them with updateTMap. That
 * call registers a TMapModelConnection in the session, and the tests use it to check the change
 * summary, revert and keep. Other tests check the extension's agent, tool and knowledge
 * registrations, the column context items, and that ExternalDataApplier carries over a stored
 * column-name filter.
 */
package org.talend.designer.mapper.ui.assist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.talend.commons.ui.runtime.service.IAiAssistantService;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.metadata.MetadataColumn;
import org.talend.core.model.metadata.MetadataTable;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.designer.core.ui.editor.process.Process;
import org.talend.designer.mapper.MapperComponent;
import org.talend.designer.mapper.external.converter.ExternalDataApplier;
import org.talend.designer.mapper.external.data.ExternalMapperData;
import org.talend.designer.mapper.external.data.ExternalMapperTable;
import org.talend.designer.mapper.managers.MapperManager;
import org.talend.designer.mapper.model.table.AbstractInOutTable;
import org.talend.designer.mapper.model.table.InputTable;
import org.talend.designer.mapper.model.table.OutputTable;
import org.talend.designer.mapper.model.tableentry.DataMapTableEntry;
import org.talend.designer.mapper.ui.assist.model.MapperColumnContextProvider;
import org.talend.designer.mapper.ui.assist.model.TMapModelConnection;
import org.talend.designer.mapper.ui.visualmap.link.Link;
import org.talend.studio.ai.assistant.extension.agent.ai.FileAiAgentDefinition;
import org.talend.studio.ai.assistant.extension.knowledge.KnowledgeDefinition;
import org.talend.studio.ai.assistant.extension.model.IAssistantTaskSession;
import org.talend.studio.ai.assistant.extension.model.IModelConnection;
import org.talend.studio.ai.assistant.extension.tool.ToolDefinition;

import studio.host.Studio;

class TMapDialogAssistTest {

    /**
     * Created in each setup and disposed after each test.
     */
    private Shell shell;

    private MapperManager manager;

    /**
     * Backing store for the proxy session. A new instance is made per test, so connections never
     * carry over between tests.
     */
    private final List<IModelConnection> connections = new ArrayList<>();

    /** The assistant's session: it keeps the model connections the tools add. */
    private final IAssistantTaskSession session = (IAssistantTaskSession) Proxy.newProxyInstance(
            IAssistantTaskSession.class.getClassLoader(), new Class<?>[] { IAssistantTaskSession.class }, (proxy, method, args) -> {
                // Appends the connection. The call answers null whatever add returns.
                if ("addModelConnection".equals(method.getName())) {
                    return connections.add((IModelConnection) args[0]) ? null : null;
                }
                if ("getModelConnection".equals(method.getName())) {
                    // Matches on the second argument, the id, and ignores the first, which
                    // update() passes as null.
                    return connections.stream().filter(c -> c.getId().equals(args[1])).findFirst().orElse(null);
                }
                return null;
            });

    /**
     * Every column is typed id_String. Columns keep the order given, so index 1 is the second
     * name.
     */
    static IMetadataTable schema(String name, String... columns) {
        MetadataTable table = new MetadataTable();
        table.setTableName(name);
        for (String column : columns) {
            MetadataColumn metadataColumn = new MetadataColumn();
            metadataColumn.setLabel(column);
            metadataColumn.setTalendType("id_String");
            table.getListColumns().add(metadataColumn);
        }
        return table;
    }

    /** An open tMap: row1 (id, name) mapped to out (id = row1.id, name empty). */
    @BeforeEach
    void openMapper() {
        Studio.start();
        shell = new Shell(Display.getDefault());
        MapperComponent component = new MapperComponent();
        Process process = new Process(null);
        // Registers both table names as connection names on the process. The revert test relies on
        // this bookkeeping when it expects "rejects" to become a valid name again.
        process.addUniqueConnectionName("row1");
        process.addUniqueConnectionName("out");
        component.setProcess(process);
        manager = new MapperManager(component, shell);
        InputTable row1 = new InputTable(manager, schema("row1", "id", "name"), "row1");
        row1.initFromExternalData(null);
        manager.addTable(row1);
        OutputTable out = new OutputTable(manager, schema("out", "id", "name"), "out");
        out.initFromExternalData(null);
        // Only the first output entry, id, gets an expression. name stays empty, which the summary
        // later prints as "(empty)".
        out.getColumnEntries().get(0).setExpression("row1.id");
        manager.addTable(out);
        // the window draws the links of the expressions when it opens
        manager.getTablesView().forEach(view -> manager.getUiManager().parseAllExpressions(view, false));
    }

    @AfterEach
    void close() {
        shell.dispose();
    }

    /**
     * Looks up an entry of the first output table by column name. get() throws if no entry has
     * that name.
     */
    private DataMapTableEntry outEntry(String name) {
        return (DataMapTableEntry) manager.getOutputTables().get(0).getColumnEntries().stream()
                .filter(e -> e.getName().equals(name)).findFirst().get();
    }

    @Test
    void extensionRegistersAgentToolsAndKnowledge() throws Exception {
        TMapDialogAssistantExtension extension = (TMapDialogAssistantExtension) Studio.start()
                .getExtensions("studio.host.assistantExtension").stream()
                .filter(e -> e instanceof TMapDialogAssistantExtension).findFirst().get();
        // Each list's first entry is checked, and the tool definition's id must equal the agent's
        // single tool id.
        FileAiAgentDefinition agent = (FileAiAgentDefinition) extension.getAgentDefinitions().get(0);
        assertEquals("agent_di_tMap_TMapDialogAgent", agent.getId());
        assertEquals("tMap mapping assistant", agent.getName());
        assertEquals(List.of("tool.di.tMap.TMapDialogTools"), agent.getToolIds());
        assertTrue(agent.getPrompt().contains("getTMapState"));
        ToolDefinition tools = (ToolDefinition) extension.getToolDefinitions().get(0);
        assertEquals(agent.getToolIds().get(0), tools.getId());
        assertTrue(tools.getTools().get(0) instanceof TMapDialogTools);
        KnowledgeDefinition knowledge = (KnowledgeDefinition) extension.getKnowledgeDefinitions().get(0);
        assertEquals("k_di_tmap", knowledge.getResourceId());
        assertEquals(List.of("k_highlight"), knowledge.getParentKnowledgeIdsForPromptInjection());
        assertTrue(knowledge.getContent().contains("[agent_di_tMap_TMapDialogAgent]"));
    }

    @SuppressWarnings("unchecked")
    @Test
    void stateIsReadAndColumnsOffered() throws Throwable {
        // The state shape is mappingData.outputTables[].mapperTableEntries[] for expressions, with
        // a separate inputTables[] listing tableName and columns.
        Map<String, Object> state = new TMapDialogTools().getTMapState(session, manager);
        Map<String, Object> mapping = (Map<String, Object>) state.get("mappingData");
        Map<String, Object> out = ((List<Map<String, Object>>) mapping.get("outputTables")).get(0);
        Map<String, Object> id = ((List<Map<String, Object>>) out.get("mapperTableEntries")).get(0);
        assertEquals("row1.id", id.get("expression"));
        Map<String, Object> row1 = ((List<Map<String, Object>>) state.get("inputTables")).get(0);
        assertEquals("row1", row1.get("tableName"));
        assertEquals("name", ((List<Map<String, Object>>) row1.get("columns")).get(1).get("name"));

        List<IAiAssistantService.IContextObject> items = new MapperColumnContextProvider(manager).getContextObjects();
        // Labels are table.column, with input columns listed before output ones. A variable's
        // value is its label in backticks, so index 2 gives `out.id`.
        assertEquals(List.of("row1.id", "row1.name", "out.id", "out.name"),
                items.stream().map(IAiAssistantService.IContextObject::getLabel).toList());
        assertEquals("`out.id`", ((IAiAssistantService.ContextVariable) items.get(2)).getValue());
    }

    /** The AI maps out.name, adds a column and an output table; the summary tells it; revert undoes it. */
    @SuppressWarnings("unchecked")
    private TMapModelConnection update() throws Throwable {
        TMapDialogTools tools = new TMapDialogTools();
        Map<String, Object> state = tools.getTMapState(session, manager);
        Map<String, Object> mapping = (Map<String, Object>) state.get("mappingData");
        Map<String, Object> out = ((List<Map<String, Object>>) mapping.get("outputTables")).get(0);
        ((List<Map<String, Object>>) out.get("mapperTableEntries")).get(1).put("expression", "row1.name");
        List<Map<String, Object>> outputs = (List<Map<String, Object>>) state.get("outputTables");
        ((List<Map<String, Object>>) outputs.get(0).get("columns")).add(Map.of("name", "city", "talendType", "id_String"));
        outputs.add(Map.of("tableName", "rejects", "columns", List.of(Map.of("name", "id", "talendType", "id_Integer"))));
        assertEquals("tMap updated successfully.", tools.updateTMap(session, manager, state));
        // updateTMap must have put the connection into the session, because it is read back from
        // the proxy's list by id "tMapDialog".
        return (TMapModelConnection) session.getModelConnection(null, "tMapDialog");
    }

    @Test
    void updateThenRevert() throws Throwable {
        TMapModelConnection connection = update();
        assertEquals("row1.name", outEntry("name").getExpression());
        assertTrue(outEntry("name").isAIModified());
        assertEquals(List.of("out", "rejects"), manager.getOutputTables().stream().map(OutputTable::getName).toList());
        // Three entries, because city was appended after id and name.
        assertEquals(3, manager.getOutputTables().get(0).getColumnEntries().size());
        assertTrue(connection.hasChanges());
        String summary = connection.createModificationDetails().getSummary();
        // The summary opens with a New Links section for row1.name -> out.name. The detail lines
        // show the expression change and the two added columns.
        assertTrue(summary.startsWith("## New Links\nrow1.name -> out.name\n"), summary);
        assertTrue(summary.contains("- out.name: expression changed from \"(empty)\" to \"row1.name\""), summary);
        assertTrue(summary.contains("- Table \"rejects\" added:\n  - id: column added"), summary);
        assertTrue(summary.contains("- Table \"out\":\n  - city: column added"), summary);

        // Revert removes rejects and city and clears out.name back to null, while the original
        // out.id mapping survives.
        assertTrue(connection.revert());
        assertEquals(List.of("out"), manager.getOutputTables().stream().map(OutputTable::getName).toList());
        assertEquals(2, manager.getOutputTables().get(0).getColumnEntries().size());
        assertEquals(null, outEntry("name").getExpression());
        assertEquals("row1.id", outEntry("id").getExpression());
        // Removing rejects also frees its name on the process.
        assertTrue(manager.getAbstractMapComponent().getProcess().checkValidConnectionName("rejects"));
    }

    @Test
    void keepClearsTheAiMarkers() throws Throwable {
        TMapModelConnection connection = update();
        List<Link> aiLinks = new ArrayList<>();
        // Exactly one link is marked AI-added, the new row1.name to out.name mapping.
        manager.forEachAiAddedLink(aiLinks::add);
        assertEquals(1, aiLinks.size());
        assertTrue(connection.keep());
        // keep turns that link into a MANUAL one and clears every AI-modified marker. The
        // expression stays, and the restore model now equals the current model.
        assertEquals(Link.LinkOrigin.MANUAL, aiLinks.get(0).getOrigin());
        assertFalse(outEntry("name").isAIModified());
        assertTrue(manager.getAiModifiedEntries().isEmpty());
        assertEquals("row1.name", outEntry("name").getExpression());
        assertEquals(connection.getModel(), connection.getRestoreModel());
    }

    @Test
    void storedColumnNameFilterFlagIsApplied() {
        ExternalMapperData data = new ExternalMapperData();
        ExternalMapperTable row1 = new ExternalMapperTable();
        row1.setName("row1");
        row1.setColumnNameFilter("id");
        // The filter text "id" is stored while the filter is switched off. The assertions below
        // check that the table keeps both the text and the off state.
        row1.setActivateColumnNameFilter(false);
        data.getInputTables().add(row1);
        assertNotNull(new ExternalDataApplier(manager).apply(data, false));
        AbstractInOutTable table = manager.getInputTables().get(0);
        assertEquals("id", table.getColumnNameFilter());
        assertFalse(table.isActiveColumnNameFilter());
    }
}
