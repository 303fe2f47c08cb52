/*
 * Drives the JDBC driver only through DriverManager and the java.sql interfaces, against a
 * DWAServer that is started once for the class on a loopback port and accepts one user and
 * password. Each test opens its own connections through connect, which appends options such as
 * ":fetchsize=4" to the URL. The tests cover login, scrolling over rows fetched in several
 * replies, typed and batched parameters, update counts, transactions, catalog metadata, URL
 * parsing, the debug log and resending a request after the connection drops. All tests share the
 * one server, and each test creates its tables under names of its own.
 */
package com.fenrovik.jdbc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fenrovik.dwaserver.DWAServer;

/** The driver through DriverManager against the database server stand-in on 127.0.0.1. */
class EXADriverTest {

    /**
     * Created in start and closed in stop, so every test in the class talks to the same server and
     * sees the tables the other tests left behind.
     */
    static DWAServer server;
    static String url;

    /**
     * Integer.getInteger returns 0 when the port setting is absent, which makes the server bind a
     * free port; the URL below therefore reads the actual port back from the server.
     */
    @BeforeAll
    static void start() throws Exception {
        // port from the setting; 0 takes a free one
        server = new DWAServer(Integer.getInteger(DWAServer.PORT_SETTING, 0), "tester", "s3cret", 10);
        url = "jdbc:exa:127.0.0.1:" + server.getPort();
        // Loading the driver class lets DriverManager find it, as is usual for JDBC drivers;
        // getConnection and getDriver in the tests depend on that.
        Class.forName("com.fenrovik.jdbc.EXADriver");
    }

    @AfterAll
    static void stop() throws Exception {
        server.close();
    }

    static Connection connect(String extra) throws SQLException {
        return DriverManager.getConnection(url + extra, "tester", "s3cret");
    }

    @Test
    void logsInAndRefusesAWrongPassword() throws Exception {
        try (Connection c = connect("")) {
            assertEquals("PUBLIC", ((DWAConnection) c).getCurrentSchema());
        }
        // A wrong password must fail inside getConnection itself, with the driver's LoginRefused
        // type and SQLState 08004 from the standard connection-exception class.
        SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(url, "tester", "wrong"));
        assertTrue(e instanceof LoginRefused, e.toString());
        assertEquals("08004", e.getSQLState());
    }

    @Test
    void scrollsAcrossWindowsFromEitherEnd() throws Exception {
        try (Connection c = connect(":fetchsize=10")) {
            // 5 rows: all arrive in the first reply and the server releases the result at once
            ResultSet small = c.createStatement().executeQuery("select x from system_range(1, 5)");
            // After the whole result has arrived, afterLast, previous and first must be served
            // from the rows the driver already holds.
            small.afterLast();
            assertTrue(small.previous());
            assertEquals(5, small.getInt(1));
            small.afterLast();
            assertTrue(small.first());
            assertEquals(1, small.getInt(1));
            // 25 rows in windows of 10: row 11 opens the second window
            ResultSet rs = c.createStatement().executeQuery("select x from system_range(1, 25)");
            // With a fetch size of 10, row 11 lies outside the first window, so absolute has to
            // fetch before it can land on the row.
            assertTrue(rs.absolute(11));
            assertFalse(rs.isAfterLast());
            rs.afterLast();
            assertTrue(rs.isAfterLast());
            assertTrue(rs.previous());
            assertEquals(25, rs.getInt(1));
            rs.beforeFirst();
            assertTrue(rs.isBeforeFirst());
            assertTrue(rs.next());
            assertEquals(1, rs.getInt(1));
            // absolute refuses a row past the end and counts negative rows from the end
            assertFalse(rs.absolute(26));
            assertTrue(rs.absolute(-1));
            assertEquals(25, rs.getInt(1));
            assertTrue(rs.absolute(-25));
            assertEquals(1, rs.getInt(1));
        }
    }

    @Test
    void fetchesTheNextWindowAfterAFetchSizeOfZero() throws Exception {
        try (Connection c = connect("")) {
            ResultSet rs = c.createStatement().executeQuery("select x from system_range(1, 15)");
            rs.setFetchSize(0); // zero leaves the size to the driver
            // Row 12 of 15 still has to be fetched even though the fetch size was left to the
            // driver.
            assertTrue(rs.absolute(12));
            assertEquals(12, rs.getInt(1));
        }
    }

    @Test
    void insertsTypedParametersAndReadsBackMoreRowsThanTheFetchSize() throws Exception {
        try (Connection c = connect(":fetchsize=4")) {
            Statement st = c.createStatement();
            st.execute("create table items(id int, name varchar(20), price decimal(10,2), weight double,"
                    + " born date, seen timestamp, ok boolean, qty smallint)");
            PreparedStatement ps = c.prepareStatement("insert into items values (?,?,?,?,?,?,?,?)");
            // Each column is derived from i so that it can be checked on read. For example, i = 13
            // gives a price of 14.25, a weight of 3.25, the date 2024-02-13, ok false and qty 26.
            for (int i = 0; i < 25; i++) {
                ps.setInt(1, i);
                ps.setString(2, "item" + i);
                ps.setBigDecimal(3, new BigDecimal("1.25").add(BigDecimal.valueOf(i)));
                ps.setDouble(4, i / 4.0);
                ps.setDate(5, Date.valueOf("2024-02-" + (10 + i % 10)));
                ps.setTimestamp(6, Timestamp.valueOf("2024-03-01 12:30:45.5"));
                ps.setBoolean(7, i % 2 == 0);
                ps.setShort(8, (short) (i * 2));
                ps.addBatch();
            }
            // One count per added row: 25 rows give an array of 25.
            assertEquals(25, ps.executeBatch().length);

            // the server sends 10 rows at first, the driver fetches the rest 4 at a time
            ResultSet rs = st.executeQuery("select * from items order by id");
            int n = 0;
            while (rs.next()) {
                assertEquals(n, rs.getInt(1));
                // The column was created as name but is found by the label NAME, because the
                // server stores unquoted names in upper case.
                assertEquals("item" + n, rs.getString("NAME"));
                assertEquals(new BigDecimal("1.25").add(BigDecimal.valueOf(n)), rs.getBigDecimal(3));
                assertEquals(n / 4.0, rs.getDouble(4));
                assertEquals(Date.valueOf("2024-02-" + (10 + n % 10)), rs.getDate(5));
                assertEquals(Timestamp.valueOf("2024-03-01 12:30:45.5"), rs.getTimestamp(6));
                assertEquals(n % 2 == 0, rs.getBoolean(7));
                assertEquals(n * 2, rs.getInt(8));
                n++;
            }
            assertEquals(25, n);
            PreparedStatement q = c.prepareStatement("select name from items where id = ?");
            // Column metadata of the prepared query must be available before it is executed.
            assertEquals("NAME", q.getMetaData().getColumnName(1));
            q.setInt(1, 7);
            ResultSet one = q.executeQuery();
            assertTrue(one.next());
            assertEquals("item7", one.getString(1));
        }
    }

    @Test
    void batchRowsAfterANullFirstRowKeepTheirValues() throws Exception {
        try (Connection c = connect("")) {
            Statement st = c.createStatement();
            st.execute("create table visits(id int, seen timestamp, amount decimal(10,2))");
            PreparedStatement ps = c.prepareStatement("insert into visits values (?,?,?)");
            ps.setInt(1, 1);
            ps.setNull(2, Types.TIMESTAMP);
            ps.setNull(3, Types.DECIMAL);
            ps.addBatch();
            ps.setInt(1, 2);
            ps.setTimestamp(2, Timestamp.valueOf("2024-03-01 12:30:45.5"));
            ps.setBigDecimal(3, new BigDecimal("1.25"));
            ps.addBatch();
            ps.setInt(1, 3);
            ps.setTimestamp(2, Timestamp.valueOf("2024-03-02 08:15:00"));
            ps.setInt(3, 7);
            ps.addBatch();
            assertEquals(3, ps.executeBatch().length);
            ResultSet rs = st.executeQuery("select seen, amount from visits order by id");
            assertTrue(rs.next());
            assertNull(rs.getTimestamp(1));
            assertNull(rs.getBigDecimal(2));
            assertTrue(rs.next());
            assertEquals(Timestamp.valueOf("2024-03-01 12:30:45.5"), rs.getTimestamp(1));
            assertEquals(new BigDecimal("1.25"), rs.getBigDecimal(2));
            assertTrue(rs.next());
            assertEquals(Timestamp.valueOf("2024-03-02 08:15:00"), rs.getTimestamp(1));
            // Row 3 set the decimal column with setInt(3, 7), and the value reads back at the
            // column's scale 2, as 7.00.
            assertEquals(new BigDecimal("7.00"), rs.getBigDecimal(2));
        }
    }

    @Test
    void reportsUpdateCounts() throws Exception {
        try (Connection c = connect("")) {
            Statement st = c.createStatement();
            st.execute("create table counts(k int)");
            // Three rows inserted gives 3; the update matches k = 2 and k = 3, gives 2 and leaves
            // 1, 12 and 13 in the table.
            assertEquals(3, st.executeUpdate("insert into counts values (1),(2),(3)"));
            assertEquals(2, st.executeUpdate("update counts set k = k + 10 where k > 1"));
            st.addBatch("delete from counts where k = 1");
            st.addBatch("delete from counts");
            // The first batched delete removes k = 1 (count 1); the second removes the remaining
            // 12 and 13 (count 2).
            assertArrayEquals(new int[] {1, 2}, st.executeBatch());
            SQLException e = assertThrows(SQLException.class, () -> st.executeUpdate("update nosuchtable set k = 1"));
            // 42S02 is the standard SQLState for a table that does not exist.
            assertEquals("42S02", e.getSQLState());
        }
    }

    @Test
    void commitsAndRollsBackWithAutocommitOff() throws Exception {
        try (Connection c = connect(""); Connection other = connect("")) {
            // The table is created while autocommit is still on, so the rollback below cannot undo
            // it.
            c.createStatement().execute("create table tx(k int)");
            c.setAutoCommit(false);
            Statement st = c.createStatement();
            st.executeUpdate("insert into tx values (1)");
            c.rollback();
            st.executeUpdate("insert into tx values (2)");
            c.commit();
            // A second connection reads the table, so it can see only committed rows: 1 was rolled
            // back and 2 was committed, which leaves just 2.
            ResultSet rs = other.createStatement().executeQuery("select k from tx");
            assertTrue(rs.next());
            assertEquals(2, rs.getInt(1));
            assertFalse(rs.next());
        }
    }

    @Test
    void listsTablesAndColumns() throws Exception {
        try (Connection c = connect("")) {
            c.createStatement().execute("create table meta_t(id int, label varchar(30))");
            DatabaseMetaData md = c.getMetaData();
            // name patterns go through TextUtil.trim, whose precompiled regex program is left empty
            ResultSet t = md.getTables(null, null, null, new String[] {"TABLE"});
            StringBuilder tables = new StringBuilder();
            while (t.next()) {
                tables.append(t.getString("TABLE_TYPE")).append(' ').append(t.getString("TABLE_SCHEM")).append('.')
                        .append(t.getString("TABLE_NAME")).append(';');
            }
            assertTrue(tables.toString().contains("TABLE PUBLIC.META_T;"), tables.toString());
            ResultSet col = md.getColumns(null, null, null, null);
            StringBuilder cols = new StringBuilder();
            while (col.next()) {
                if (col.getString("TABLE_NAME").equals("META_T")) {
                    cols.append(col.getString("COLUMN_NAME")).append(' ').append(col.getInt("DATA_TYPE")).append(' ')
                            .append(col.getInt("COLUMN_SIZE")).append(';');
                }
            }
            // 4 and 12 are the java.sql.Types codes for INTEGER and VARCHAR; 30 is the declared
            // varchar length.
            assertEquals("ID 4 32;LABEL 12 30;", cols.toString());
            assertTrue(md.supportsBatchUpdates()); // from the server's DB_METADATA
        }
    }

    /** The named columns of each row, space-separated, a ';' after each row. */
    static String rows(ResultSet rs, int max, String... cols) throws SQLException {
        StringBuilder b = new StringBuilder();
        for (int n = 0; n < max && rs.next(); n++) {
            // The separator is chosen by identity with the last element of cols, so the last
            // column gets ';' and every other column gets a space.
            for (String col : cols) b.append(rs.getString(col)).append(col == cols[cols.length - 1] ? ";" : " ");
        }
        return b.toString();
    }

    @Test
    void answersKeysIndexesTypesAndProceduresFromTheServersSystemSchema() throws Exception {
        try (Connection c = connect("")) {
            Statement st = c.createStatement();
            st.execute("create table md_parent(id int primary key, code varchar(10))");
            st.execute("create index md_code on md_parent(code)");
            st.execute("create table md_child(id int primary key, parent_id int,"
                    + " constraint md_fk foreign key(parent_id) references md_parent(id) on delete cascade)");
            st.execute("create alias md_root for 'java.lang.Math.sqrt'");
            DatabaseMetaData md = c.getMetaData();
            // Used as max in rows, so every row is read.
            int all = Integer.MAX_VALUE;
            assertEquals("H2", md.getDatabaseProductName()); // the stand-in's own, not the driver's default
            assertEquals("TABLE;VIEW;", rows(md.getTableTypes(), all, "TABLE_TYPE"));
            ResultSet tables = md.getTables(null, null, null, null);
            String catalog = null;
            while (tables.next()) {
                if (tables.getString("TABLE_NAME").equals("MD_PARENT")) catalog = tables.getString("TABLE_CAT");
            }
            assertNotNull(catalog);
            // The catalog that getTables reports for the new table must be the only one
            // getCatalogs returns.
            assertEquals(catalog + ";", rows(md.getCatalogs(), all, "TABLE_CAT"));
            assertTrue(rows(md.getSchemas(), all, "TABLE_SCHEM", "TABLE_CATALOG").contains("PUBLIC " + catalog + ";"));
            String pks = rows(md.getPrimaryKeys(null, null, null), all, "TABLE_NAME", "COLUMN_NAME", "KEY_SEQ");
            assertTrue(pks.contains("MD_PARENT ID 1;") && pks.contains("MD_CHILD ID 1;"), pks);
            // KEY_SEQ 1 marks the only column of the key, and DELETE_RULE 0 is
            // DatabaseMetaData.importedKeyCascade, which matches the foreign key's on delete
            // cascade.
            assertEquals("MD_PARENT ID MD_CHILD PARENT_ID 1 0 MD_FK;", rows(md.getImportedKeys(null, null, null), all,
                    "PKTABLE_NAME", "PKCOLUMN_NAME", "FKTABLE_NAME", "FKCOLUMN_NAME", "KEY_SEQ", "DELETE_RULE", "FK_NAME"));
            String idx = rows(md.getIndexInfo(null, null, null, false, false), all, "TABLE_NAME", "INDEX_NAME", "COLUMN_NAME", "NON_UNIQUE");
            // NON_UNIQUE is true for the plain index md_code and false for the index behind the
            // primary key, whose generated name only has to start with PRIMARY_KEY.
            assertTrue(idx.contains("MD_PARENT MD_CODE CODE true;"), idx);
            assertTrue(idx.matches("(?s).*MD_PARENT PRIMARY_KEY\\w* ID false;.*"), idx);
            // PROCEDURE_TYPE 2 is DatabaseMetaData.procedureReturnsResult, which fits the function
            // alias md_root.
            assertTrue(rows(md.getProcedures(null, null, null), all, "PROCEDURE_NAME", "PROCEDURE_TYPE").contains("MD_ROOT 2;"));
            // past the 10 rows sent at first, the rest of the types are fetched
            String types = rows(md.getTypeInfo(), all, "TYPE_NAME", "DATA_TYPE");
            // More than 10 rows proves that getTypeInfo read beyond the first reply.
            assertTrue(types.contains("INTEGER 4;") && types.split(";").length > 10, types);
        }
    }

    @Test
    void scrollsWithRowsCountedFromOne() throws Exception {
        try (Connection c = connect("")) {
            // 15 rows: the server sends 10 at first, the rest is fetched
            ResultSet rs = c.createStatement().executeQuery("select x from system_range(1, 15)");
            // getRow is 0 while the cursor is before the first row; positions count from 1.
            assertEquals(0, rs.getRow());
            assertTrue(rs.last());
            assertEquals(15, rs.getRow());
            // Moving back to row 1 after last and then forward to row 12 requires the driver to
            // fetch row 12 again.
            assertTrue(rs.absolute(1));
            assertEquals(1, rs.getInt(1));
            assertEquals(1, rs.getRow());
            assertTrue(rs.absolute(12));
            assertEquals(12, rs.getInt(1));
            assertEquals(12, rs.getRow());
        }
    }

    @Test
    void acceptsItsUrlsAndDescribesItsProperties() throws Exception {
        EXADriver d = (EXADriver) DriverManager.getDriver(url);
        // Only the exa subprotocol is accepted; a URL for another subprotocol is refused.
        assertTrue(d.acceptsURL("jdbc:exa:host:8563"));
        assertFalse(d.acceptsURL("jdbc:h2:mem:x"));
        // A URL without a port gives null rather than an error, while an option after the port
        // that has no '=' fails with SQLException.
        assertNull(d.connect("jdbc:exa:hostonly", new Properties()));
        assertThrows(SQLException.class, () -> d.connect("jdbc:exa:host:1:flag", new Properties()));
        String[] names = java.util.Arrays.stream(d.getPropertyInfo(url, new Properties())).map(p -> p.name).toArray(String[]::new);
        // Both the names and their order are fixed.
        assertArrayEquals(new String[] {"schema", "debug", "fetchsize", "autocommit"}, names);
        assertEquals("1.0.0", EXADriver.getCompilationInfo());
    }

    @Test
    void writesADebugLogWhenAsked(@TempDir Path dir) throws Exception {
        Properties p = new Properties();
        p.setProperty("user", "tester");
        p.setProperty("password", "s3cret");
        // debug "1" together with logdir makes the driver write exactly one jdbc_*.log file into
        // the temporary directory.
        p.setProperty("debug", "1");
        p.setProperty("logdir", dir.toString());
        try (Connection c = DriverManager.getConnection(url, p)) {
            c.createStatement().executeQuery("select 42");
        }
        File[] logs = dir.toFile().listFiles((f, n) -> n.startsWith("jdbc_") && n.endsWith(".log"));
        assertEquals(1, logs.length);
        String log = Files.readString(logs[0].toPath());
        assertTrue(log.startsWith("Log opened"));
        // The log records each executed SQL text but must never contain the password from the
        // properties.
        assertTrue(log.contains("execute(select 42)"));
        assertFalse(log.contains("s3cret"));
    }

    @Test
    void sendsBigDecimalParametersAtTheirColumnsScale() throws Exception {
        try (Connection c = connect("")) {
            Statement st = c.createStatement();
            st.execute("create table big_amounts(amount decimal(30,2))");
            PreparedStatement ps = c.prepareStatement("insert into big_amounts values (?)");
            ps.setBigDecimal(1, new BigDecimal("1.25")); // the column takes scale 2 from this first value
            ps.addBatch();
            ps.setInt(1, 7);
            ps.addBatch();
            ps.setDouble(1, 0.5);
            ps.addBatch();
            ps.setBigDecimal(1, new BigDecimal("3.1"));
            ps.addBatch();
            ps.executeBatch();
            ResultSet rs = st.executeQuery("select amount from big_amounts order by amount");
            // Every value is stored at scale 2, whatever setter supplied it: 0.5 becomes 0.50 and
            // 3.1 becomes 3.10, and ordering by amount gives the expected text.
            assertEquals("0.50;1.25;3.10;7.00;", rows(rs, Integer.MAX_VALUE, "AMOUNT"));
        }
    }

    @Test
    void namesTheClassOfATimestampColumn() throws Exception {
        try (Connection c = connect("")) {
            ResultSet rs = c.createStatement().executeQuery("select timestamp '2024-03-01 12:30:45'");
            assertEquals(Timestamp.class.getName(), rs.getMetaData().getColumnClassName(1));
        }
    }

    @Test
    void runsEachBatchOnceAndFailsItOnAFailedCommand() throws Exception {
        try (Connection c = connect("")) {
            Statement st = c.createStatement();
            st.execute("create table once(k int)");
            st.addBatch("insert into once values (1)");
            assertArrayEquals(new int[] {1}, st.executeBatch());
            st.addBatch("insert into once values (2)");
            // The first batch is not run again: after executeBatch the batch is empty, so only the
            // row 2 insert counts.
            assertArrayEquals(new int[] {1}, st.executeBatch());
            // The driver answers an empty batch with null, not with an empty array.
            assertNull(st.executeBatch()); // nothing added since
            st.addBatch("insert into once values (3)");
            st.addBatch("insert into nosuchtable values (4)");
            st.addBatch("insert into once values (5)");
            // The failing middle command does not stop the third one. The counts are 1,
            // EXECUTE_FAILED and 1, and the table ends up holding 1, 2, 3 and 5.
            BatchUpdateException e = assertThrows(BatchUpdateException.class, st::executeBatch);
            assertArrayEquals(new int[] {1, Statement.EXECUTE_FAILED, 1}, e.getUpdateCounts());
            assertEquals("42S02", e.getSQLState());
            assertEquals("1;2;3;5;", rows(st.executeQuery("select k from once order by k"), Integer.MAX_VALUE, "K"));
        }
    }

    @Test
    void closingAllResultsKeepsTheOnesStillToCome() throws Exception {
        try (Connection c = connect("")) {
            Statement st = c.createStatement();
            st.addBatch("select 1");
            st.addBatch("select x from system_range(1, 15)"); // 10 rows sent at first, 5 fetched
            st.executeBatch();
            // Closing the first result must not close the second one, which still has rows to
            // fetch; all 15 of its rows must be readable.
            assertTrue(st.getMoreResults(Statement.CLOSE_ALL_RESULTS));
            assertEquals(15, rows(st.getResultSet(), Integer.MAX_VALUE, "X").split(";").length);
        }
    }

    @Test
    void reportsARequestLostOnBothAttempts() throws Exception {
        // a relay to the server stand-in that drops its connection when a request holds the marker
        try (ServerSocket relay = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // For each connection the driver opens, the relay opens its own socket to the server
            // and pumps both directions. Only the direction from the driver to the server checks
            // for the marker. The loop ends when the relay socket is closed at the end of the try
            // and accept throws.
            Thread accept = new Thread(() -> {
                try {
                    while (true) {
                        Socket client = relay.accept();
                        Socket db = new Socket(InetAddress.getLoopbackAddress(), server.getPort());
                        pump(db, client, null);
                        pump(client, db, "/*lost*/");
                    }
                } catch (IOException e) {
                    // relay closed
                }
            });
            // Daemon threads cannot keep the JVM running after the test ends.
            accept.setDaemon(true);
            accept.start();
            // The URL points at the relay, so the driver's second connection also goes through it
            // and also loses the marked request.
            try (Connection c = DriverManager.getConnection("jdbc:exa:127.0.0.1:" + relay.getLocalPort(), "tester", "s3cret")) {
                Statement st = c.createStatement();
                // the driver connects again and resends the request, which is lost again
                assertThrows(ConnectionLost.class, () -> st.executeUpdate("create table lost(k int) /*lost*/"));
            }
        }
    }

    /** Copies bytes from one socket to the other, closing both at the end or when a chunk holds the marker. */
    static void pump(Socket from, Socket to, String marker) {
        Thread t = new Thread(() -> {
            byte[] buf = new byte[65536];
            try (from; to) {
                for (int n; (n = from.getInputStream().read(buf)) > 0; ) {
                    // ISO_8859_1 maps each byte to one char, so any bytes decode and the ASCII
                    // marker can be found in them. The check is made per chunk, and a marked chunk
                    // is never forwarded.
                    if (marker != null && new String(buf, 0, n, StandardCharsets.ISO_8859_1).contains(marker)) return;
                    to.getOutputStream().write(buf, 0, n);
                }
            } catch (IOException e) {
                // the other side closed
            }
        });
        t.setDaemon(true);
        t.start();
    }
}
