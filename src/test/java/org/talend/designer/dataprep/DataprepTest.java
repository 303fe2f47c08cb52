/*
 * Exercises the data-preparation integration against an in-process DataprepServer stub. It covers
 * parsing of the version list, turning a preparation path and version name into a content path,
 * login and logout, the version-choosing dialog that rewrites a node's schema, and two migration
 * tasks. The server is started once for the class and holds one user and one preparation with two
 * versions, so every test shares its state, including its set of session tokens. Nodes come from
 * ControllerFixture, with string property values written inside double quotes.
 */
package org.talend.designer.dataprep;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.talend.designer.core.ui.editor.properties.controllers.ControllerFixture.find;
import static org.talend.designer.core.ui.editor.properties.controllers.ControllerFixture.node;
import static org.talend.designer.core.ui.editor.properties.controllers.ControllerFixture.onDialog;
import static org.talend.designer.core.ui.editor.properties.controllers.ControllerFixture.press;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.http.Header;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.designer.core.model.utils.emf.talendfile.ElementParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.NodeType;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.properties.controllers.ControllerFixture;
import org.talend.designer.dataprep.component.controller.dialog.ChooseVersionDialog;
import org.talend.designer.dataprep.component.controller.dialog.VersionObject;
import org.talend.designer.dataprep.component.controller.generator.VersionIdGenerator;
import org.talend.designer.dataprep.component.util.DataprepUtil;
import org.talend.designer.dataprep.component.util.FetchSchemaUtil;
import org.talend.designer.dataprep.component.util.VersionUtil;
import org.talend.designer.dataprep.migration.ExcludeTechnicalColumnsMigrationTask;
import org.talend.designer.dataprep.migration.UseDynamicColumnsLabelsMigrationTask;
import org.talend.migration.IMigrationTask.ExecutionResult;

import studio.host.Studio;
import studio.remote.DataprepServer;

class DataprepTest {

    /**
     * Shared by every test; created in startService and closed in stopService.
     */
    private static DataprepServer server;

    @BeforeAll
    static void startService() throws IOException {
        server = new DataprepServer();
        server.addUser("ann", "secret");
        // Preparation p1 at /sales/clean has two columns. Version v1 keeps only column 0000, while
        // v2 has three columns, two of which share the label "1st name". The schema test relies on
        // that repeated label.
        server.addPreparation("p1", "/sales/clean").columns("0000", "id", "0001", "full name")
                .version("v1", "first", "ann", 1700000000000L, 2, "0000", "id")
                .version("v2", "second", "bob", 1700000100000L, 5, "0000", "id", "0001", "1st name", "0002", "1st name");
    }

    @AfterAll
    static void stopService() {
        server.close();
    }

    /**
     * Builds a tDataprepIn node carrying the service URL with a trailing slash, the user and the
     * given password, followed by any extra name/value pairs. The password is passed already
     * quoted so a test can supply a wrong one.
     */
    private static Node prepNode(String password, Object... more) {
        Object[] base = { "URL", "\"" + server.getUrl() + "/\"", "USERNAME", "\"ann\"", "PASSWORD", password };
        // The combined array holds the six login entries first and the extras after them; for
        // example, two extras give an array of eight.
        Object[] all = new Object[base.length + more.length];
        System.arraycopy(base, 0, all, 0, base.length);
        System.arraycopy(more, 0, all, base.length, more.length);
        return node("tDataprepIn_1", all);
    }

    @Test
    void versionListIsParsedAndBadJsonKeepsWhatWasRead() {
        List<VersionObject> versions = new VersionUtil().analysisJSon("[{\"id\":\"v1\",\"name\":\"first\",\"author\":\"ann\","
                + "\"creationDate\":\"2024-01-01\",\"numberOfSteps\":3},{\"id\":\"v2\",\"name\":\"second\"},{\"id\":\"v3\"}]");
        // The second entry lacks its author: it is kept (id and name were read), the third is never reached.
        assertEquals(2, versions.size());
        // The numeric numberOfSteps 3 comes back from getSteps as the string "3".
        assertEquals("3", versions.get(0).getSteps());
        assertEquals("second", versions.get(1).getName());
        // JSON cut off inside the first object yields an empty list rather than an exception.
        assertTrue(new VersionUtil().analysisJSon("[{\"id\":\"v1\",\"name\":").isEmpty());
    }

    @Test
    void preparationPathAndVersionNameResolveToTheContentOfThatVersion() throws Exception {
        Node node = prepNode("\"secret\"", "PREPARATION_PATH", "\"sales/clean\"", "PREPARATION_VERSION", "\"second\"");
        FetchSchemaUtil util = new FetchSchemaUtil();
        // Logs in once; the returned header is what every later call in this test sends.
        Header header = DataprepUtil.getAuthorisationHeader(node, null);

        // The given path lacks the leading slash the server stores, yet it is expected to find p1.
        // The version name "second" is expected to map to version id v2.
        String path = util.getPrepPath(header, node, null);
        assertEquals("/api/preparations/p1/versions/v2/content", path);
        // Only v2 has column 0002, so finding it shows the content came from the chosen version.
        assertTrue(util.getContent(header, node, null, path, true).contains("\"0002\""));

        // With "HEAD" as the version name, the test expects v1's content path.
        node.setPropertyValue("PREPARATION_VERSION", "\"HEAD\"");
        assertEquals("/api/preparations/p1/versions/v1/content", util.getPrepPath(header, node, null));
        node.setPropertyValue("PREPARATION_PATH", "\"/sales/other\"");
        // A path that matches no preparation gives null rather than an exception.
        assertNull(util.getPrepPath(header, node, null));
    }

    @Test
    void aRefusedLoginOrAnExpiredSessionFails() throws Exception {
        // A wrong password makes login throw IOException, and its message starts with the HTTP
        // status 401.
        IOException refused = assertThrows(IOException.class,
                () -> DataprepUtil.getAuthorisationHeader(prepNode("\"wrong\""), null));
        assertTrue(refused.getMessage().startsWith("401"));

        Node node = prepNode("\"secret\"");
        Header header = DataprepUtil.getAuthorisationHeader(node, null);
        // After logout the token in this header is no longer accepted, so the next request with it
        // must fail.
        DataprepUtil.logout(header, node, null);
        assertThrows(IOException.class,
                () -> new FetchSchemaUtil().getContent(header, node, null, "/api/preparations/p1/versions", false));
    }

    @Test
    void choosingAVersionStoresItAndReplacesTheSchema() {
        // VERSION_ID and VERSION_NAME start as null, so the values checked afterwards can only
        // come from the dialog choice.
        Node node = prepNode("\"secret\"", "PREPARATION_ID", "\"p1\"", "VERSION_ID", null, "VERSION_NAME", null);
        Shell controls = ControllerFixture.controls(VersionIdGenerator.class, node, "VERSION_ID");
        // The choose button is identified by its "NAME" widget data, not by its text.
        Button choose = find(controls, Button.class, b -> "SET_VERSION".equals(b.getData("NAME"))).get(0);
        // Records the session count before the flow so the final check measures only the sessions
        // this flow leaves open.
        int sessions = server.getTokens().size();
        // The handler is registered before press(choose) opens the dialog, and it runs while that
        // dialog is open.
        onDialog(ChooseVersionDialog.class, shell -> {
            Table table = find(shell, Table.class, t -> true).get(0);
            // The rows: the current state, then the service's versions.
            assertEquals(3, table.getItemCount());
            assertEquals(0, table.getSelectionIndex());
            // Index 2 is the last row, version v2.
            table.setSelection(2);
            press(find(shell, Button.class, b -> IDialogConstants.OK_LABEL.equals(b.getText())).get(0));
        });
        press(choose);

        assertEquals("v2", node.getPropertyValue("VERSION_ID"));
        assertEquals("second", node.getPropertyValue("VERSION_NAME"));
        List<IMetadataColumn> columns = node.getMetadataList().get(0).getListColumns();
        // Labels are expected to be made into valid names. "1st name" becomes "_1st_name", and its
        // repeat gets the suffix 2, giving "_1st_name2".
        assertEquals(List.of("id", "_1st_name", "_1st_name2"),
                columns.stream().map(IMetadataColumn::getLabel).collect(Collectors.toList()));
        // The raw column id from the service is kept as the original database column name, so the
        // third column maps back to 0002.
        assertEquals("0002", columns.get(2).getOriginalDbColumnName());
        assertEquals("id_String", columns.get(1).getTalendType());
        // The session that read the versions stays open; the one that read the content was closed.
        assertEquals(sessions + 1, server.getTokens().size());
        controls.dispose();
    }

    @Test
    void migrationTasksAddTheirCheckWhereItIsMissing() {
        // Builds an in-memory process with a tDataprepIn node that lacks both parameters, and a
        // tDataprepRun node that already has EXCLUDE_TECHNICAL_COLUMNS set to true.
        NodeType in = TalendFileFactory.eINSTANCE.createNodeType();
        in.setComponentName("tDataprepIn");
        NodeType run = TalendFileFactory.eINSTANCE.createNodeType();
        run.setComponentName("tDataprepRun");
        ElementParameterType set = TalendFileFactory.eINSTANCE.createElementParameterType();
        set.setName("EXCLUDE_TECHNICAL_COLUMNS");
        set.setValue("true");
        run.getElementParameter().add(set);
        ProcessType process = TalendFileFactory.eINSTANCE.createProcessType();
        process.getNode().add(in);
        process.getNode().add(run);
        ProcessItem item = PropertiesFactory.eINSTANCE.createProcessItem();
        item.setProcess(process);

        // The tasks are taken from the registered migrationTask extensions rather than
        // constructed, so their registration is checked as well.
        List<Object> tasks = Studio.start().getExtensions("studio.host.migrationTask");
        ExcludeTechnicalColumnsMigrationTask exclude = (ExcludeTechnicalColumnsMigrationTask) tasks.stream()
                .filter(ExcludeTechnicalColumnsMigrationTask.class::isInstance).findFirst().get();
        UseDynamicColumnsLabelsMigrationTask labels = (UseDynamicColumnsLabelsMigrationTask) tasks.stream()
                .filter(UseDynamicColumnsLabelsMigrationTask.class::isInstance).findFirst().get();
        assertEquals(ExecutionResult.SUCCESS_NO_ALERT, exclude.execute(item));
        assertEquals(ExecutionResult.SUCCESS_NO_ALERT, labels.execute(item));
        // The tDataprepIn node gains EXCLUDE_TECHNICAL_COLUMNS set to false as its first
        // parameter. The tDataprepRun node's existing true value is left untouched.
        assertEquals("false", in.getElementParameter().get(0).getValue());
        assertEquals("true", run.getElementParameter().get(0).getValue());
        // The labels task appends a second parameter to tDataprepIn,
        // USE_LABELS_FOR_DYNAMIC_COLUMNS, set to false.
        assertEquals("false", in.getElementParameter().get(1).getValue());
        assertEquals("USE_LABELS_FOR_DYNAMIC_COLUMNS", in.getElementParameter().get(1).getName());
        // An item with no process gives NOTHING_TO_DO instead of a success result.
        assertEquals(ExecutionResult.NOTHING_TO_DO, exclude.execute(PropertiesFactory.eINSTANCE.createProcessItem()));
    }
}
