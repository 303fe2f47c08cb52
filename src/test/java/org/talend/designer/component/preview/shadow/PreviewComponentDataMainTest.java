/*
 * Tests PreviewComponentDataMain, which builds a separate preview job around a copy of a node.
 * node() creates a real component from the started studio's component factory and places it in a
 * new Process with a two-column schema named row1. The tests check that the copied data node
 * overrides some parameters, that a database preview gets a mock connection node the copy refers
 * to, that the preview server returns bytes written to its socket, and that convert splits the
 * text it gets into numbered rows.
 */
package org.talend.designer.component.preview.shadow;

import static org.junit.jupiter.api.Assertions.*;

import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.talend.core.model.metadata.MetadataColumn;
import org.talend.core.model.metadata.MetadataTable;
import org.talend.core.model.metadata.builder.connection.ConnectionFactory;
import org.talend.core.model.metadata.builder.connection.DatabaseConnection;
import org.talend.core.model.process.INode;
import org.talend.core.ui.component.ComponentsFactoryProvider;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.process.Process;

import studio.host.Studio;

/** The preview copy of a node, the job built around it and the socket its rows come back on. */
class PreviewComponentDataMainTest {

    @BeforeAll
    static void start() {
        Studio.start();
    }

    /** A node of the studio's DI component in a job of its own, with parameter values given as name, value... */
    static Node node(String component, String uniqueName, Object... values) {
        // Each call builds a new Process, so every test node sits in its own job with its own
        // context manager.
        Process process = new Process(null);
        Node node = new Node(ComponentsFactoryProvider.getInstance().get(component), process);
        node.getElementParameter("UNIQUE_NAME").setValue(uniqueName);
        // Parameters are read as name, value pairs, so an odd count throws at values[i + 1].
        for (int i = 0; i < values.length; i += 2) {
            node.getElementParameter((String) values[i]).setValue(values[i + 1]);
        }
        MetadataTable table = new MetadataTable();
        table.setTableName("row1");
        table.getListColumns().add(new MetadataColumn("id", "id_Integer", false));
        table.getListColumns().add(new MetadataColumn("name", "id_String", true));
        node.getMetadataList().add(table);
        process.getGraphicalNodes().add(node);
        return node;
    }

    @Test
    void fileInputPreviewCopiesTheNodeAndListensForRows() throws Exception {
        // MAX_ROW_COUNT and PARALLELIZE are set to values that the preview copy must override.
        Node node = node("tFileInputDelimited", "tFileInputDelimited_1", "FILENAME", "\"/data/in.csv\"", "MAX_ROW_COUNT", "1000",
                "PARALLELIZE", Boolean.TRUE, "ENCODING", "UTF-8");
        PreviewComponentDataMain main = new PreviewComponentDataMain(node, null, null);
        // the studio's code generator is not here: the job is built, the server started, nothing run
        assertNull(main.runPreviewFileContentProcess());
        PreviewComponentDataProcess job = main.getProcess();
        assertTrue(job instanceof PreviewFileInputContentDataProcess);
        assertEquals("Preview_Data", job.getProperty().getId());
        INode data = job.getDataNode();
        // The data node is a copy, not the original. Its row limit is reduced from 1000 to 50 and
        // PARALLELIZE is turned off.
        assertNotSame(node, data);
        assertEquals("\"/data/in.csv\"", data.getElementParameter("FILENAME").getValue());
        assertEquals("50", data.getElementParameter("MAX_ROW_COUNT").getValue());
        assertEquals(Boolean.FALSE, data.getElementParameter("PARALLELIZE").getValue());
        // The copy's schema is attached to FLOW and renamed after the unique name, while the
        // original keeps row1. This shows the metadata table was copied and not shared.
        assertEquals("FLOW", data.getMetadataList().get(0).getAttachedConnector());
        assertEquals("tFileInputDelimited_1", data.getMetadataList().get(0).getTableName());
        assertEquals("row1", node.getMetadataList().get(0).getTableName());
        // With no database connection given, the preview reuses the source process's default
        // context object itself.
        assertSame(node.getProcess().getContextManager().getDefaultContext(), main.getPreviewContext());

        // try-with-resources closes the socket after the write, which ends the stream that the
        // server reads. getContent is given 5000 as its wait limit.
        try (Socket socket = new Socket("127.0.0.1", main.getPreviewServer().getPort()); OutputStream out = socket.getOutputStream()) {
            out.write("1|Ann\n2|Bob\n".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals("1|Ann\n2|Bob\n", main.getPreviewServer().getContent(5000));
    }

    @Test
    void databasePreviewGetsAMockConnectionItsDataNodeUses() {
        Node node = node("tOracleInput", "tOracleInput_1", "HOST", "\"db\"", "QUERY", "\"select 1\"", "USE_EXISTING_CONNECTION",
                Boolean.FALSE);
        DatabaseConnection connection = ConnectionFactory.eINSTANCE.createDatabaseConnection();
        // This context name Default is what the preview context is named after below.
        connection.setDatabaseType("ORACLE_CUSTOM");
        connection.setProperties(new org.eclipse.emf.common.util.BasicEMap<>());
        connection.getProperties().put("USE_SSL", "true");
        connection.setContextName("Default");

        PreviewComponentDataMain main = new PreviewComponentDataMain(node, null, connection);
        main.runPreviewDataColumnProcess();
        PreviewComponentDataProcess job = main.getProcess();
        INode mock = job.getMockConnNode();
        // For an Oracle input the mock node uses the tOracleConnection component. It starts its
        // own subprocess and is part of the preview job's graph.
        assertSame(ComponentsFactoryProvider.getInstance().get("tOracleConnection"), mock.getComponent());
        assertTrue(mock.isSubProcessStart());
        assertTrue(job.getGraphicalNodes().contains(mock));
        INode data = job.getDataNode();
        // The copy is switched to use an existing connection, even though the original had
        // USE_EXISTING_CONNECTION false.
        assertEquals(Boolean.TRUE, data.getElementParameter("USE_EXISTING_CONNECTION").getValue());
        // the data node points at the connection node of its own job
        assertEquals(mock.getUniqueName(), data.getElementParameter("CONNECTION").getValue());
        assertEquals("\"select 1\"", data.getElementParameter("QUERY").getValue());
        // When a connection is given, the preview context is a new object named after the
        // connection's context, not the node's default context.
        assertEquals("Default", main.getPreviewContext().getName());
        assertNotSame(node.getProcess().getContextManager().getDefaultContext(), main.getPreviewContext());
    }

    @Test
    @SuppressWarnings("unchecked")
    void convertSplitsRowsAndColumnsAfterARowNumber() throws Exception {
        Node node = node("tFileInputRegex", "tFileInputRegex_1");
        PreviewComponentDataMain main = new PreviewComponentDataMain(node, null, null);
        // Traced through the assertion: a|b\r\n becomes row 1 with a and b, c|\n becomes row 2
        // with c and an empty last field, and the blank line is dropped.
        main.convert("a|b\r\nc|\n\n");
        // results is private, so it is read through reflection.
        java.lang.reflect.Field results = PreviewComponentDataMain.class.getDeclaredField("results");
        results.setAccessible(true);
        assertEquals(List.of(List.of("1", "a", "b"), List.of("2", "c", "")), results.get(main));
    }
}
