/*
 * Exercises the CDC managers from script generation to the screens that show captured changes.
 * item, column, person and manager build in-memory connection items, a PERSON table and the
 * manager that CDCManagerFactory creates for them. The first tests compare the generated SQL text
 * for two database types; later ones run that SQL on an in-memory H2 database to read changes back
 * into ViewAllChangesWizardPage and through the repository action's wizard. The last test drives
 * the AS400 set-up dialogs against a local As400FtpServer. Studio.start runs once before all
 * tests.
 */
package org.talend.designer.cdc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.talend.core.model.metadata.builder.connection.CDCConnection;
import org.talend.core.model.metadata.builder.connection.CDCType;
import org.junit.jupiter.api.io.TempDir;
import org.talend.commons.ui.swt.colorstyledtext.ColorStyledText;
import org.talend.core.model.metadata.builder.connection.ConnectionFactory;
import org.talend.core.model.metadata.builder.connection.DatabaseConnection;
import org.talend.core.model.metadata.builder.connection.MetadataColumn;
import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.core.model.properties.DatabaseConnectionItem;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.RepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.core.repository.model.repositoryObject.MetadataTableRepositoryObject;
import org.talend.designer.cdc.action.ViewAllChangesAction;
import org.talend.designer.cdc.manager.AS400CDCManager;
import org.talend.designer.cdc.manager.CDCManager;
import org.talend.designer.cdc.manager.CDCManagerFactory;
import org.talend.designer.cdc.ui.ViewAllChangesWizardPage;
import org.talend.designer.cdc.util.CDCException;
import org.talend.repository.model.IRepositoryNode;
import org.talend.repository.model.RepositoryNode;
import org.talend.sqlbuilder.sqlcontrol.SQLResult;

import studio.host.Studio;
import studio.remote.As400FtpServer;

class CDCManagerTest {

    @BeforeAll
    static void startStudio() {
        Studio.start();
    }

    /**
     * Builds a connection item with user sa and an empty raw password; sid and schema tell the CDC
     * item apart from the data item that share the same URL.
     */
    static DatabaseConnectionItem item(String label, String dbType, String url, String sid, String schema) {
        DatabaseConnection conn = ConnectionFactory.eINSTANCE.createDatabaseConnection();
        conn.setDatabaseType(dbType);
        conn.setURL(url);
        conn.setUsername("sa");
        conn.setRawPassword("");
        conn.setSID(sid);
        conn.setUiSchema(schema);
        DatabaseConnectionItem item = PropertiesFactory.eINSTANCE.createDatabaseConnectionItem();
        item.setProperty(PropertiesFactory.eINSTANCE.createProperty());
        item.getProperty().setLabel(label);
        item.setConnection(conn);
        return item;
    }

    /**
     * A key column is made not nullable and every other column nullable.
     */
    static MetadataColumn column(String name, String type, long length, boolean key) {
        MetadataColumn column = ConnectionFactory.eINSTANCE.createMetadataColumn();
        column.setOriginalField(name);
        column.setSourceType(type);
        column.setLength(length);
        column.setKey(key);
        column.setNullable(!key);
        return column;
    }

    /**
     * withKey false leaves the table without a key column, the case generateTCDCSQL refuses.
     */
    static MetadataTable person(boolean withKey) {
        MetadataTable table = ConnectionFactory.eINSTANCE.createMetadataTable();
        table.setSourceName("PERSON");
        table.setTableType("TABLE");
        table.getColumns().add(column("ID", "NUMBER", 10, withKey));
        table.getColumns().add(column("NAME", "VARCHAR2", 40, false));
        return table;
    }

    /**
     * The CDC item (SID CDCDB, cdcSchema) receives the change objects, and the assist item (SID
     * DATADB, dataSchema) holds the source table; both share type and URL.
     */
    static CDCManager manager(String dbType, String url, String cdcSchema, String dataSchema) {
        CDCManager manager = CDCManagerFactory.createCDCManager(item("cdc", dbType, url, "CDCDB", cdcSchema), false);
        manager.setAssistConnItem(item("data", dbType, url, "DATADB", dataSchema));
        return manager;
    }

    @Test
    void oracleScriptsCaptureTheTableThroughTriggers() throws CDCException {
        // The scripts come back in order: subscriber insert, change table, view and triggers; the
        // trailing arguments are optional, as other tests pass only the subscriber name.
        String[] sql = manager("ORACLE_SID", "jdbc:oracle:thin:@127.0.0.1:1521:XE", "CDC", "APP").generateTCDCSQL(person(true), "APP1", "I", "U", "D");

        assertTrue(sql[0].contains("INSERT INTO \"CDC\".\"TSUBSCRIBERS\""), sql[0]);
        assertTrue(sql[0].contains("VALUES ('PERSON', 'APP1', SYSDATE)"), sql[0]);
        assertTrue(sql[1].contains("CREATE TABLE \"CDC\".\"TCDC_PERSON\""), sql[1]);
        // The change table copies the key column's type with its length, NUMBER(10,0), and its NOT
        // NULL.
        assertTrue(sql[1].contains("\"ID\" NUMBER(10,0)  NOT NULL)"), sql[1]);
        assertTrue(sql[2].contains("CREATE OR REPLACE VIEW \"CDC\".\"VCDC_PERSON\""), sql[2]);
        assertTrue(sql[2].contains("C LEFT OUTER JOIN \"APP\".\"PERSON\" S ON C.\"ID\"=S.\"ID\""), sql[2]);
        // A script with several statements separates them with "::", so three parts mean three
        // trigger statements.
        assertEquals(3, sql[3].split("::").length, sql[3]);
        assertTrue(sql[3].contains("CREATE OR REPLACE TRIGGER \"CDC\".\"TCDC_PERSON_DEL\""), sql[3]);
        assertTrue(sql[3].contains("AFTER INSERT ON \"APP\".\"PERSON\""), sql[3]);
        // Some triggers read the key from :NEW and others from :OLD.
        assertTrue(sql[3].contains("SYSDATE, :NEW.\"ID\" FROM"), sql[3]);
        assertTrue(sql[3].contains("SYSDATE, :OLD.\"ID\" FROM"), sql[3]);
        assertFalse(String.join("", sql).contains("$"), String.join("", sql));
    }

    @Test
    void sybaseTriggersTakeNoSchema() throws CDCException {
        String[] sql = manager("SYBASE", "jdbc:sybase:Tds:127.0.0.1:5000", "dbo", "dbo").generateTCDCSQL(person(true), "APP1", "I", "U", "D");

        // For SYBASE the change table is qualified with the SID before the schema, while the
        // trigger name carries no schema at all.
        assertTrue(sql[1].contains("CREATE TABLE \"CDCDB\".\"dbo\".\"TCDC_PERSON\""), sql[1]);
        assertTrue(sql[3].contains("CREATE TRIGGER \"TCDC_PERSON_INS\" ON \"dbo\".\"PERSON\" FOR INSERT"), sql[3]);
        // These triggers take the time from getdate() and the key from the inserted pseudo-table.
        assertTrue(sql[3].contains("getdate(), inserted.\"ID\" FROM inserted"), sql[3]);
    }

    @Test
    void aTableWithoutPrimaryKeyIsRefused() {
        CDCException e = assertThrows(CDCException.class,
                () -> manager("ORACLE_SID", "jdbc:oracle:thin:@127.0.0.1:1521:XE", "CDC", "APP").generateTCDCSQL(person(false), "APP1"));
        // The message tells that CDC requires a primary key.
        assertEquals("The table has no primary key: CDC needs one.", e.getMessage());
    }

    @Test
    void triggersAreEnabledAndDisabledOneByOne() {
        CDCManager manager = manager("ORACLE_SID", "jdbc:oracle:thin:@127.0.0.1:1521:XE", "CDC", "APP");
        String active = manager.generateActiveTriggerSQL(person(true));
        String deactive = manager.generateDeactiveTriggerSQL(person(true));

        // Each statement begins with a newline and ends with "::", so the three concatenate into
        // one string that run can split again.
        assertEquals("\nALTER TRIGGER \"CDC\".\"TCDC_PERSON_INS\" ENABLE::\nALTER TRIGGER \"CDC\".\"TCDC_PERSON_UPD\" ENABLE::"
                + "\nALTER TRIGGER \"CDC\".\"TCDC_PERSON_DEL\" ENABLE::", active);
        assertTrue(deactive.contains("\"TCDC_PERSON_UPD\" DISABLE::"), deactive);
    }

    /**
     * Splits each script on "::" and runs the non-blank pieces on one Statement; the empty piece
     * after a final "::" is skipped.
     */
    private static void run(Connection conn, String... scripts) throws Exception {
        try (Statement statement = conn.createStatement()) {
            for (String script : scripts) {
                for (String sql : script.split("::")) {
                    if (!sql.trim().isEmpty()) {
                        statement.execute(sql);
                    }
                }
            }
        }
    }

    @Test
    void capturedChangesAreReadBackAndShown() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after the test's connection closes,
        // so the manager's later reads see the same data.
        String url = "jdbc:h2:mem:cdc;MODE=Oracle;DB_CLOSE_DELAY=-1";
        CDCManager manager = manager("ORACLE_SID", url, "CDC", "APP");
        MetadataTable table = person(true);
        try (Connection conn = DriverManager.getConnection(url, "sa", "")) {
            run(conn, "CREATE SCHEMA CDC", "CREATE SCHEMA APP");
            // Before the subscriber table is created, isTsubscriberExist reports false.
            assertFalse(manager.isTsubscriberExist());
            String[] sql = manager.generateTCDCSQL(table, "APP1");
            // The order matters: the subscriber table from getCreateSubSQL must exist before
            // sql[0] inserts into it, and APP.PERSON before the view sql[2] that joins it; the
            // triggers in sql[3] are not run.
            run(conn, manager.getCreateSubSQL(), sql[0], sql[1], "CREATE TABLE APP.PERSON (ID NUMBER(10) PRIMARY KEY, NAME VARCHAR2(40))",
                    sql[2]);
            assertTrue(manager.isTsubscriberExist());
            run(conn, "INSERT INTO APP.PERSON VALUES (7, 'Ann')", "INSERT INTO CDC.TCDC_PERSON VALUES ('APP1', '0', 'I', SYSDATE, 7)",
                    "INSERT INTO CDC.TCDC_PERSON VALUES ('APP1', '0', 'D', SYSDATE, 8)");
            // the view shows the deleted row too, its columns empty
            java.sql.ResultSet view = conn.createStatement().executeQuery("SELECT TALEND_CDC_TYPE, ID, NAME FROM CDC.VCDC_PERSON ORDER BY ID");
            java.util.List<String> viewRows = new java.util.ArrayList<>();
            while (view.next()) {
                viewRows.add(view.getString(1) + ":" + view.getInt(2) + ":" + view.getString(3));
            }
            // The left outer join keeps the row for ID 8 with a null NAME.
            assertEquals(Arrays.asList("I:7:Ann", "D:8:null"), viewRows);
        }

        // Runs after the try block has closed the test's connection; in each returned row index 2
        // holds the change type and index 4 the ID.
        SQLResult changes = manager.getAllChanges(table, 10000);
        assertEquals(Arrays.asList("I:7", "D:8"), changes.getDataSet().getRows().stream().map(r -> r[2] + ":" + r[4])
                .collect(Collectors.toList()));

        Display display = Display.getDefault();
        Shell shell = new Shell(display);
        try {
            DatabaseConnectionItem cdcItem = item("cdc", "ORACLE_SID", url, "CDCDB", "CDC");
            DatabaseConnectionItem dataItem = item("data", "ORACLE_SID", url, "DATADB", "APP");
            ViewAllChangesWizardPage page = new ViewAllChangesWizardPage(cdcItem, dataItem, table, changes);
            page.createControl(shell);
            // The page is read by position: its first child composite holds label and text pairs,
            // so odd indexes are texts, with 1 the data connection, 3 the table and 7 the change
            // table.
            Control[] fields = ((org.eclipse.swt.widgets.Composite) ((org.eclipse.swt.widgets.Composite) page.getControl())
                    .getChildren()[0]).getChildren();
            assertEquals("data", ((Text) fields[1]).getText());
            assertEquals("PERSON", ((Text) fields[3]).getText());
            assertEquals("TCDC_PERSON", ((Text) fields[7]).getText());
            // The second child of the page is the table of changes, and its column 2 holds the
            // change type.
            Table rows = (Table) ((org.eclipse.swt.widgets.Composite) page.getControl()).getChildren()[1];
            assertEquals(2, rows.getItemCount());
            assertEquals("D", rows.getItem(1).getText(2));
        } finally {
            // Disposing in finally releases the native shell even when an assertion fails.
            shell.dispose();
        }
    }

    @Test
    void viewAllChangesOpensItsWizardWithTheChanges() throws Exception {
        String url = "jdbc:h2:mem:cdcview;MODE=Oracle;DB_CLOSE_DELAY=-1";
        DatabaseConnectionItem cdcItem = item("cdc", "ORACLE_SID", url, "CDCDB", "CDC");
        // The data connection's CDCType refers to the CDC item by this id, and the item is saved
        // to the repository under it.
        cdcItem.getProperty().setId("cdc-link");
        ProxyRepositoryFactory.getInstance().save(cdcItem);
        DatabaseConnectionItem dataItem = item("data", "ORACLE_SID", url, "DATADB", "APP");
        CDCConnection cdc = ConnectionFactory.eINSTANCE.createCDCConnection();
        CDCType type = ConnectionFactory.eINSTANCE.createCDCType();
        type.setLinkDB("cdc-link");
        cdc.getCdcTypes().add(type);
        ((DatabaseConnection) dataItem.getConnection()).setCdcConns(cdc);
        MetadataTable table = person(true);
        // With the table marked as attached to CDC the action reports itself enabled.
        table.setAttachedCDC(true);
        CDCManager manager = CDCManagerFactory.createCDCManager(cdcItem, false);
        manager.setAssistConnItem(dataItem);
        try (Connection conn = DriverManager.getConnection(url, "sa", "")) {
            run(conn, "CREATE SCHEMA CDC", "CREATE SCHEMA APP");
            String[] sql = manager.generateTCDCSQL(table, "APP1");
            run(conn, manager.getCreateSubSQL(), sql[0], sql[1], "INSERT INTO CDC.TCDC_PERSON VALUES ('APP1', '0', 'U', SYSDATE, 3)");
        }
        // the table's "View all changes" in the repository view
        RepositoryNode node = new RepositoryNode(new MetadataTableRepositoryObject(new RepositoryViewObject(dataItem.getProperty()),
                table), null, IRepositoryNode.ENodeType.REPOSITORY_ELEMENT);
        node.setProperties(IRepositoryNode.EProperties.CONTENT_TYPE, ERepositoryObjectType.METADATA_CON_TABLE);
        // Takes the first ViewAllChangesAction among the repositoryAction extensions; get throws
        // NoSuchElementException if there is none.
        ViewAllChangesAction action = (ViewAllChangesAction) Studio.start().getExtensions("studio.host.repositoryAction").stream()
                .filter(ViewAllChangesAction.class::isInstance).findFirst().get();
        action.init(node);
        assertTrue(action.isEnabled());

        Display display = Display.getDefault();
        List<String> shown = new ArrayList<>();
        // The check is queued on the event loop before action.run, so it runs while the wizard is
        // open; until a shell carrying a WizardDialog appears it queues itself again every 100 ms.
        display.timerExec(100, new Runnable() {

            @Override
            public void run() {
                // the wizard's shell, whichever shell has the focus
                Shell shell = Arrays.stream(display.getShells()).filter(s -> s.getData() instanceof WizardDialog)
                        .findFirst().orElse(null);
                if (shell == null) {
                    display.timerExec(100, this);
                    return;
                }
                ViewAllChangesWizardPage page = (ViewAllChangesWizardPage) ((WizardDialog) shell.getData()).getCurrentPage();
                Table rows = (Table) ((org.eclipse.swt.widgets.Composite) page.getControl()).getChildren()[1];
                for (TableItem row : rows.getItems()) {
                    shown.add(row.getText(2) + ":" + row.getText(4));
                }
                // Closing the wizard's shell ends the dialog so that action.run can return.
                shell.close();
            }
        });
        action.run();
        // Waits at most 20 seconds for rows; readAndDispatch handles pending events, and the sleep
        // avoids spinning when none are queued.
        long end = System.currentTimeMillis() + 20000;
        while (shown.isEmpty() && System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                Thread.sleep(20);
            }
        }
        // The wizard shows exactly the one U change, for ID 3.
        assertEquals(List.of("U:3"), shown);
    }

    /**
     * Walks the widget tree depth first, adding every control of the type in tree order to found
     * and returning it.
     */
    private static <T extends Control> List<T> find(Control control, Class<T> type, List<T> found) {
        if (type.isInstance(control)) {
            found.add(type.cast(control));
        }
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                find(child, type, found);
            }
        }
        return found;
    }

    /**
     * Runs the AS400 library set-up as the user does: the command dialog's Execute, then the step dialog's Execute;
     * once its button is enabled again, returns the transcript the step dialog shows.
     */
    private static String runSetUpSteps(String server, String password) {
        // The AS400 item uses CDCLIB as its SID and an empty schema.
        DatabaseConnectionItem item = item("cdc", "AS400", "jdbc:as400://127.0.0.1/CDCLIB", "CDCLIB", "");
        ((DatabaseConnection) item.getConnection()).setServerName(server);
        ((DatabaseConnection) item.getConnection()).setUsername("qsecofr");
        ((DatabaseConnection) item.getConnection()).setRawPassword(password);
        AS400CDCManager manager = (AS400CDCManager) CDCManagerFactory.createCDCManager(item, false);
        Display display = Display.getDefault();
        // A one-element array lets the anonymous Runnable hand the transcript back to this method.
        String[] transcript = new String[1];
        // After 60 seconds the visible dialog is closed and transcript stays null, which the
        // assertion after executeFtpCmd reports.
        long end = System.currentTimeMillis() + 60000;
        Runnable poll = new Runnable() {

            boolean started;

            @Override
            public void run() {
                // Takes the last visible shell as the current dialog and collects its buttons in
                // tree order, with labels at the same indexes so that indexOf maps a label to its
                // button.
                Shell dialog = Arrays.stream(display.getShells()).filter(Shell::isVisible).reduce((a, b) -> b).orElse(null);
                List<String> labels = new ArrayList<>();
                List<Button> buttons = dialog == null ? List.of() : find(dialog, Button.class, new ArrayList<>());
                buttons.forEach(b -> labels.add(b.getText()));
                Button execute = labels.contains("Execute") ? buttons.get(labels.indexOf("Execute")) : null;
                if (System.currentTimeMillis() > end && dialog != null) {
                    dialog.close();
                    return;
                } else if (execute != null && (labels.contains("Skip") || !started)) {
                    // A dialog showing Skip has Execute pressed on every poll that sees it; one
                    // without Skip has it pressed only while started is false, and started then
                    // stays true so the next branch waits for that Execute to be enabled again.
                    started = !labels.contains("Skip");
                    execute.notifyListeners(SWT.Selection, new Event());
                } else if (execute != null && execute.isEnabled()) {
                    // The first ColorStyledText in the dialog holds the transcript.
                    transcript[0] = find(dialog, ColorStyledText.class, new ArrayList<>()).get(0).getText();
                    dialog.close();
                    return;
                }
                // Otherwise polls again in 50 ms; the branches that close a dialog return without
                // queueing another poll.
                display.timerExec(50, this);
            }
        };
        display.timerExec(50, poll);
        // The call runs while the queued poll drives the dialogs, and true is expected in all
        // three runs below, including the refused login and the unreachable host.
        assertTrue(manager.executeFtpCmd(manager.generateCreateTSubCmd()));
        assertTrue(transcript[0] != null, "the steps did not finish");
        // Carriage return and line feed pairs become plain newlines, so the assertions compare
        // against \n.
        return transcript[0].replace("\r\n", "\n");
    }

    @Test
    void as400SetUpUploadsTheSaveFileAndSendsEachCommand(@TempDir Path host) throws Exception {
        // The qgpl directory must exist, because the save file is uploaded into it as
        // qgpl/instfitcdc.
        Files.createDirectory(host.resolve("qgpl"));
        try (As400FtpServer as400 = new As400FtpServer(host.toFile(), "qsecofr", "s3cret")) {
            String transcript = runSetUpSteps("127.0.0.1", "s3cret");
            assertTrue(Files.isRegularFile(host.resolve("qgpl/instfitcdc")), transcript);
            // The server records five commands in order: create the save file, clear it, restore
            // the library into CDCLIB, change the command, delete the save file.
            assertEquals(List.of("crtsavf qgpl/instfitcdc", "clrsavf qgpl/instfitcdc",
                    "rstlib savlib(fitcdc) dev(*savf) savf(qgpl/instfitcdc) RSTLIB(CDCLIB)",
                    "CHGCMD CMD(CDCLIB/RUNCDC) PGM(CDCLIB/F2CD00) CURLIB(CDCLIB)", "dltf qgpl/instfitcdc"), as400.getCommands());
            assertTrue(transcript.startsWith("ftp>open 127.0.0.1\n220 "), transcript);
            // The password is masked with one asterisk per character: six here, five for the
            // second run.
            assertTrue(transcript.contains("ftp>user qsecofr ******\n230 "), transcript);
            assertTrue(transcript.contains("ftp>quote rcmd \"crtsavf qgpl/instfitcdc\"\n250 Command crtsavf qgpl/instfitcdc accepted."), transcript);
            assertTrue(transcript.contains("fitcdc.savf\" instfitcdc\n226 "), transcript);
            assertTrue(transcript.endsWith("ftp>quit\n221 Goodbye.\n\n"), transcript);

            transcript = runSetUpSteps("127.0.0.1", "wrong");
            // The refused login answers every later command with 530, and the server's command
            // list stays at the five of the first run.
            assertTrue(transcript.contains("ftp>user qsecofr *****\n530 Authentication failed.\n"), transcript);
            assertTrue(transcript.contains("ftp>quote rcmd \"crtsavf qgpl/instfitcdc\"\n530 "), transcript);
            assertEquals(5, as400.getCommands().size(), "nothing is run for a refused user");
        }
        // no FTP server on that host: the steps stop and Execute can be pressed again
        assertEquals("ftp>open 127.0.0.2\n", runSetUpSteps("127.0.0.2", "s3cret"));
    }
}
