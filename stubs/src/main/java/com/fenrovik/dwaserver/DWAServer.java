// Stand-in for the cluster database server that 001_jdbc's driver talks to: its binary protocol on 127.0.0.1, SQL run by an embedded H2 database.
package com.fenrovik.dwaserver;

import java.beans.Introspector;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;

/**
 * Listens on 127.0.0.1 (port from the setting {@code dwa.server.port}, 0 = any free port) and
 * speaks the driver's little-endian protocol: login (version 7: RSA-encrypted password with a
 * random phrase; older versions: clear password), execute (12), batch (17), prepare (10),
 * execute prepared (11), fetch (14), release (13), set attributes (35), cluster nodes (16),
 * version (29) and disconnect (32). Each session has its own H2 connection to one in-memory
 * database, which also holds the system schema "$ODBCJDBC" (SQL_COMMANDS, DB_METADATA, SQL_TYPES and
 * views over H2's information schema: ALL_CATALOGS, ALL_SCHEMAS, ALL_TABLES, ALL_COLUMNS,
 * PRIMARY_KEYS, FOREIGN_KEYS, ALL_INDICES, ALL_PROCEDURES, PROCEDURE_COLUMNS, TABLE_PRIVILEGES,
 * COLUMN_PRIVILEGES) that the driver's metadata queries read.
 * Start: {@code java -Ddwa.server.port=8563 -Ddwa.server.user=admin -Ddwa.server.password=... com.fenrovik.dwaserver.DWAServer}
 */
public class DWAServer implements Closeable {

    public static final String PORT_SETTING = "dwa.server.port";
    static final int LOGIN_MAGIC = 17961473;
    // attribute ids of the protocol
    static final short USERNAME = 1, PASSWORD = 2, ENCODED_PASSWORD = 3, AUTOCOMMIT = 11, SESSIONID = 12,
            CURRENT_SCHEMA = 13, PROTOCOL_VERSION = 14, GENERIC_MESSAGE_SIZE = 15, DATE_FORMAT = 16,
            DATETIME_FORMAT = 17, DATE_LANGUAGE = 18, NUMERIC_CHARACTERS = 19, PUBLIC_KEY = 20, RANDOM_PHRASE = 21;
    static final String SYS = "\"$ODBCJDBC\"";
    private static final AtomicInteger DB_COUNTER = new AtomicInteger();

    private final ServerSocket server;
    private final String user, password, dbUrl;
    private final int firstWindow;
    private final KeyPair keys;
    private final Connection admin;
    private final AtomicLong sessionIds = new AtomicLong(1000);
    private final List<Socket> clients = new ArrayList<>();

    /**
     * @param port        port on 127.0.0.1, 0 for any free one
     * @param firstWindow rows sent with a result set before the client fetches the rest
     */
    public DWAServer(int port, String user, String password, int firstWindow) throws IOException, SQLException {
        this.user = user;
        this.password = password;
        this.firstWindow = firstWindow;
        this.dbUrl = "jdbc:h2:mem:dwa" + DB_COUNTER.incrementAndGet() + ";DB_CLOSE_DELAY=-1";
        this.admin = DriverManager.getConnection(dbUrl, "sa", "");
        createSystemSchema();
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            this.keys = g.generateKeyPair();
        } catch (Exception e) {
            throw new IOException(e);
        }
        this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "dwa-server-" + getPort());
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void close() throws IOException {
        server.close();
        synchronized (clients) {
            for (Socket s : clients) s.close();
        }
        try {
            admin.createStatement().execute("SHUTDOWN");
        } catch (SQLException e) {
            // already down
        }
    }

    public static void main(String[] args) throws Exception {
        DWAServer s = new DWAServer(Integer.getInteger(PORT_SETTING, 8563),
                System.getProperty("dwa.server.user", "admin"), System.getProperty("dwa.server.password", "admin"), 1000);
        System.out.println("Database server stand-in listening on 127.0.0.1:" + s.getPort());
        Thread.currentThread().join();
    }

    private void createSystemSchema() throws SQLException {
        Statement s = admin.createStatement();
        String notSys = " WHERE TABLE_SCHEMA NOT IN ('INFORMATION_SCHEMA', '$ODBCJDBC')";
        s.execute("CREATE SCHEMA " + SYS);
        s.execute("CREATE TABLE " + SYS + ".SQL_COMMANDS(COMMAND VARCHAR(40), IS_PLSQL BOOLEAN)");
        s.execute("INSERT INTO " + SYS + ".SQL_COMMANDS VALUES ('SELECT',false),('INSERT',false),('UPDATE',false),"
                + "('DELETE',false),('CREATE TABLE',false),('DROP TABLE',false),('COMMIT',false),('ROLLBACK',false),('OPEN SCHEMA',false)");
        s.execute("CREATE TABLE " + SYS + ".DB_METADATA(NAME VARCHAR(100), \"VALUE\" VARCHAR(2000), STATIC BOOLEAN)");
        // the server's metadata answers are H2's own
        PreparedStatement ins = admin.prepareStatement("INSERT INTO " + SYS + ".DB_METADATA VALUES (?, ?, true)");
        DatabaseMetaData md = admin.getMetaData();
        for (Method m : DatabaseMetaData.class.getMethods()) {
            Class<?> r = m.getReturnType();
            if (m.getParameterCount() != 0 || !(r == boolean.class || r == int.class || r == String.class)) continue;
            Object v;
            try {
                v = m.invoke(md);
            } catch (Exception e) {
                continue;
            }
            // stored under the names the driver asks for: getDatabaseProductName as databaseProductName
            String name = m.getName();
            ins.setString(1, name.startsWith("get") ? Introspector.decapitalize(name.substring(3)) : name);
            ins.setString(2, v instanceof Boolean ? (((Boolean) v) ? "1" : "0") : String.valueOf(v));
            ins.executeUpdate();
        }
        // names the driver asks for that no method of H2's metadata has
        String[][] more = {{"databaseName", admin.getCatalog()},
                {"supportsSubQueriesInQuantifieds", md.supportsSubqueriesInQuantifieds() ? "1" : "0"}};
        for (String[] e : more) {
            ins.setString(1, e[0]);
            ins.setString(2, e[1]);
            ins.executeUpdate();
        }
        s.execute("CREATE TABLE " + SYS + ".SQL_TYPES(TYPE_NAME VARCHAR, DATA_TYPE INT, PRECISION INT, LITERAL_PREFIX VARCHAR,"
                + " LITERAL_SUFFIX VARCHAR, CREATE_PARAMS VARCHAR, NULLABLE SMALLINT, CASE_SENSITIVE BOOLEAN, SEARCHABLE SMALLINT,"
                + " UNSIGNED_ATTRIBUTE BOOLEAN, FIXED_PREC_SCALE BOOLEAN, AUTO_INCREMENT BOOLEAN, LOCAL_TYPE_NAME VARCHAR,"
                + " MINIMUM_SCALE SMALLINT, MAXIMUM_SCALE SMALLINT, SQL_DATA_TYPE INT, SQL_DATETIME_SUB INT, NUM_PREC_RADIX INT)");
        // the server's types are H2's own
        PreparedStatement type = admin.prepareStatement("INSERT INTO " + SYS + ".SQL_TYPES VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
        try (ResultSet t = md.getTypeInfo()) {
            while (t.next()) {
                for (int c = 1; c <= 18; c++) type.setObject(c, t.getObject(c));
                type.executeUpdate();
            }
        }
        s.execute("CREATE VIEW " + SYS + ".ALL_TABLES AS SELECT TABLE_CATALOG TABLE_CAT, TABLE_SCHEMA TABLE_SCHEM,"
                + " TABLE_NAME, CASE TABLE_TYPE WHEN 'BASE TABLE' THEN 'TABLE' ELSE TABLE_TYPE END TABLE_TYPE, REMARKS,"
                + " CAST(NULL AS VARCHAR) TYPE_CAT, CAST(NULL AS VARCHAR) TYPE_SCHEM, CAST(NULL AS VARCHAR) TYPE_NAME,"
                + " CAST(NULL AS VARCHAR) SELF_REFERENCING_COL_NAME, CAST(NULL AS VARCHAR) REF_GENERATION"
                + " FROM INFORMATION_SCHEMA.TABLES" + notSys);
        s.execute("CREATE VIEW " + SYS + ".ALL_COLUMNS AS SELECT TABLE_CATALOG TABLE_CAT, TABLE_SCHEMA TABLE_SCHEM,"
                + " TABLE_NAME, COLUMN_NAME, " + jdbcType("DATA_TYPE") + " DATA_TYPE, DATA_TYPE TYPE_NAME, COALESCE(CHARACTER_MAXIMUM_LENGTH, NUMERIC_PRECISION, DATETIME_PRECISION) COLUMN_SIZE,"
                + " NUMERIC_SCALE DECIMAL_DIGITS, NUMERIC_PRECISION_RADIX NUM_PREC_RADIX,"
                + " CASE IS_NULLABLE WHEN 'YES' THEN 1 ELSE 0 END NULLABLE, REMARKS, COLUMN_DEFAULT COLUMN_DEF,"
                + " CHARACTER_OCTET_LENGTH CHAR_OCTET_LENGTH, ORDINAL_POSITION, IS_NULLABLE, CAST(NULL AS VARCHAR) SCOPE_CATALOG,"
                + " CAST(NULL AS VARCHAR) SCOPE_SCHEMA, CAST(NULL AS VARCHAR) SCOPE_TABLE, CAST(NULL AS SMALLINT) SOURCE_DATA_TYPE"
                + " FROM INFORMATION_SCHEMA.COLUMNS" + notSys);
        String is = " FROM INFORMATION_SCHEMA.";
        s.execute("CREATE VIEW " + SYS + ".ALL_CATALOGS AS SELECT CATALOG_NAME TABLE_CAT" + is + "INFORMATION_SCHEMA_CATALOG_NAME");
        s.execute("CREATE VIEW " + SYS + ".ALL_SCHEMAS AS SELECT SCHEMA_NAME TABLE_SCHEM, CATALOG_NAME TABLE_CAT" + is + "SCHEMATA"
                + notSys.replace("TABLE_SCHEMA", "SCHEMA_NAME"));
        s.execute("CREATE VIEW " + SYS + ".PRIMARY_KEYS AS SELECT k.TABLE_CATALOG TABLE_CAT, k.TABLE_SCHEMA TABLE_SCHEM,"
                + " k.TABLE_NAME, k.COLUMN_NAME, k.ORDINAL_POSITION KEY_SEQ, k.CONSTRAINT_NAME PK_NAME" + is + "TABLE_CONSTRAINTS c"
                + " JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE k ON k.CONSTRAINT_SCHEMA = c.CONSTRAINT_SCHEMA"
                + " AND k.CONSTRAINT_NAME = c.CONSTRAINT_NAME WHERE c.CONSTRAINT_TYPE = 'PRIMARY KEY'");
        // a column pair per foreign key column: the referenced column is the one at its position in the unique key
        s.execute("CREATE VIEW " + SYS + ".FOREIGN_KEYS AS SELECT p.TABLE_CATALOG PKTABLE_CAT, p.TABLE_SCHEMA PKTABLE_SCHEM,"
                + " p.TABLE_NAME PKTABLE_NAME, p.COLUMN_NAME PKCOLUMN_NAME, f.TABLE_CATALOG FKTABLE_CAT, f.TABLE_SCHEMA FKTABLE_SCHEM,"
                + " f.TABLE_NAME FKTABLE_NAME, f.COLUMN_NAME FKCOLUMN_NAME, f.ORDINAL_POSITION KEY_SEQ,"
                + " " + rule("r.UPDATE_RULE") + " UPDATE_RULE, " + rule("r.DELETE_RULE") + " DELETE_RULE,"
                + " r.CONSTRAINT_NAME FK_NAME, r.UNIQUE_CONSTRAINT_NAME PK_NAME,"
                + " CASE WHEN c.IS_DEFERRABLE = 'NO' THEN " + DatabaseMetaData.importedKeyNotDeferrable
                + " WHEN c.INITIALLY_DEFERRED = 'YES' THEN " + DatabaseMetaData.importedKeyInitiallyDeferred
                + " ELSE " + DatabaseMetaData.importedKeyInitiallyImmediate + " END DEFERRABILITY" + is + "REFERENTIAL_CONSTRAINTS r"
                + " JOIN INFORMATION_SCHEMA.TABLE_CONSTRAINTS c ON c.CONSTRAINT_SCHEMA = r.CONSTRAINT_SCHEMA AND c.CONSTRAINT_NAME = r.CONSTRAINT_NAME"
                + " JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE f ON f.CONSTRAINT_SCHEMA = r.CONSTRAINT_SCHEMA AND f.CONSTRAINT_NAME = r.CONSTRAINT_NAME"
                + " JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE p ON p.CONSTRAINT_SCHEMA = r.UNIQUE_CONSTRAINT_SCHEMA"
                + " AND p.CONSTRAINT_NAME = r.UNIQUE_CONSTRAINT_NAME AND p.ORDINAL_POSITION = f.POSITION_IN_UNIQUE_CONSTRAINT");
        s.execute("CREATE VIEW " + SYS + ".ALL_INDICES AS SELECT i.TABLE_CATALOG TABLE_CAT, i.TABLE_SCHEMA TABLE_SCHEM, i.TABLE_NAME,"
                + " NOT c.IS_UNIQUE NON_UNIQUE, i.INDEX_CATALOG INDEX_QUALIFIER, i.INDEX_NAME, CASE WHEN i.INDEX_TYPE_NAME LIKE '%HASH%'"
                + " THEN " + DatabaseMetaData.tableIndexHashed + " ELSE " + DatabaseMetaData.tableIndexOther + " END \"TYPE\","
                + " c.ORDINAL_POSITION, c.COLUMN_NAME, CASE c.ORDERING_SPECIFICATION WHEN 'DESC' THEN 'D' ELSE 'A' END ASC_OR_DESC,"
                + " CAST(NULL AS BIGINT) CARDINALITY, CAST(NULL AS BIGINT) PAGES, CAST(NULL AS VARCHAR) FILTER_CONDITION" + is + "INDEXES i"
                + " JOIN INFORMATION_SCHEMA.INDEX_COLUMNS c ON c.INDEX_SCHEMA = i.INDEX_SCHEMA AND c.INDEX_NAME = i.INDEX_NAME");
        s.execute("CREATE VIEW " + SYS + ".ALL_PROCEDURES AS SELECT ROUTINE_CATALOG PROCEDURE_CAT, ROUTINE_SCHEMA PROCEDURE_SCHEM,"
                + " ROUTINE_NAME PROCEDURE_NAME, REMARKS, CASE WHEN DATA_TYPE IS NULL THEN " + DatabaseMetaData.procedureNoResult
                + " ELSE " + DatabaseMetaData.procedureReturnsResult + " END PROCEDURE_TYPE" + is + "ROUTINES");
        s.execute("CREATE VIEW " + SYS + ".PROCEDURE_COLUMNS AS SELECT r.ROUTINE_CATALOG PROCEDURE_CAT, r.ROUTINE_SCHEMA PROCEDURE_SCHEM,"
                + " r.ROUTINE_NAME PROCEDURE_NAME, p.PARAMETER_NAME COLUMN_NAME, CASE p.PARAMETER_MODE"
                + " WHEN 'IN' THEN " + DatabaseMetaData.procedureColumnIn + " WHEN 'INOUT' THEN " + DatabaseMetaData.procedureColumnInOut
                + " WHEN 'OUT' THEN " + DatabaseMetaData.procedureColumnOut + " ELSE " + DatabaseMetaData.procedureColumnUnknown
                + " END COLUMN_TYPE, " + jdbcType("p.DATA_TYPE") + " DATA_TYPE, p.DATA_TYPE TYPE_NAME,"
                + " COALESCE(p.CHARACTER_MAXIMUM_LENGTH, p.NUMERIC_PRECISION) \"PRECISION\", p.CHARACTER_OCTET_LENGTH \"LENGTH\","
                + " p.NUMERIC_SCALE \"SCALE\", p.NUMERIC_PRECISION_RADIX RADIX, " + DatabaseMetaData.procedureNullableUnknown + " NULLABLE,"
                + " CAST(NULL AS VARCHAR) REMARKS" + is + "PARAMETERS p JOIN INFORMATION_SCHEMA.ROUTINES r"
                + " ON r.SPECIFIC_SCHEMA = p.SPECIFIC_SCHEMA AND r.SPECIFIC_NAME = p.SPECIFIC_NAME");
        s.execute("CREATE VIEW " + SYS + ".TABLE_PRIVILEGES AS SELECT TABLE_CATALOG TABLE_CAT, TABLE_SCHEMA TABLE_SCHEM, TABLE_NAME,"
                + " GRANTOR, GRANTEE, PRIVILEGE_TYPE PRIVILEGE, IS_GRANTABLE = 'YES' IS_GRANTABLE" + is + "TABLE_PRIVILEGES");
        s.execute("CREATE VIEW " + SYS + ".COLUMN_PRIVILEGES AS SELECT TABLE_CATALOG TABLE_CAT, TABLE_SCHEMA TABLE_SCHEM, TABLE_NAME,"
                + " COLUMN_NAME, GRANTOR, GRANTEE, PRIVILEGE_TYPE PRIVILEGE, IS_GRANTABLE" + is + "COLUMN_PRIVILEGES");
    }

    /** The JDBC type number of an information-schema type name. */
    private static String jdbcType(String column) {
        return "CASE " + column + " WHEN 'CHARACTER' THEN 1 WHEN 'CHARACTER VARYING' THEN 12"
                + " WHEN 'INTEGER' THEN 4 WHEN 'BIGINT' THEN -5 WHEN 'SMALLINT' THEN 5 WHEN 'TINYINT' THEN -6"
                + " WHEN 'NUMERIC' THEN 3 WHEN 'DECIMAL' THEN 3 WHEN 'DOUBLE PRECISION' THEN 8 WHEN 'REAL' THEN 7"
                + " WHEN 'BOOLEAN' THEN 16 WHEN 'DATE' THEN 91 WHEN 'TIMESTAMP' THEN 93 ELSE 1111 END";
    }

    /** The DatabaseMetaData number of a referential action. */
    private static String rule(String column) {
        return "CASE " + column + " WHEN 'CASCADE' THEN " + DatabaseMetaData.importedKeyCascade
                + " WHEN 'RESTRICT' THEN " + DatabaseMetaData.importedKeyRestrict + " WHEN 'SET NULL' THEN " + DatabaseMetaData.importedKeySetNull
                + " WHEN 'SET DEFAULT' THEN " + DatabaseMetaData.importedKeySetDefault + " ELSE " + DatabaseMetaData.importedKeyNoAction + " END";
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                synchronized (clients) {
                    clients.add(s);
                }
                Thread t = new Thread(() -> new Session(s).run(), "dwa-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    // ---- little-endian codec ----

    static final class In {
        final DataInputStream in;
        In(java.io.InputStream s) { in = new DataInputStream(s); }
        In(byte[] b) { this(new java.io.ByteArrayInputStream(b)); }
        byte b() throws IOException { return in.readByte(); }
        short s() throws IOException { return Short.reverseBytes(in.readShort()); }
        int i() throws IOException { return Integer.reverseBytes(in.readInt()); }
        long l() throws IOException { return Long.reverseBytes(in.readLong()); }
        byte[] n(int n) throws IOException { byte[] r = new byte[n]; in.readFully(r); return r; }
        String str() throws IOException { int n = i(); return n < 0 ? null : new String(n(n), StandardCharsets.UTF_8); }
    }

    static final class Out {
        final ByteArrayOutputStream buf = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(buf);
        Out b(int v) throws IOException { out.writeByte(v); return this; }
        Out s(short v) throws IOException { out.writeShort(Short.reverseBytes(v)); return this; }
        Out i(int v) throws IOException { out.writeInt(Integer.reverseBytes(v)); return this; }
        Out l(long v) throws IOException { out.writeLong(Long.reverseBytes(v)); return this; }
        Out raw(byte[] v) throws IOException { out.write(v); return this; }
        Out str(String v) throws IOException { byte[] b = v.getBytes(StandardCharsets.UTF_8); return i(b.length).raw(b); }
        byte[] bytes() { return buf.toByteArray(); }
    }

    /** An open result on the server: its column types and all rows. */
    static final class Result {
        String[] names; int[] codes; int[] p; int[] s; List<Object[]> rows = new ArrayList<>();
    }

    private final class Session {
        private final Socket socket;
        private Connection db;
        private int version;
        private String schema;
        private final Map<Integer, Result> results = new HashMap<>();
        private final Map<Integer, PreparedStatement> prepared = new HashMap<>();
        private int nextHandle = 1;

        Session(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try (Socket s = socket) {
                In in = new In(s.getInputStream());
                OutputStream out = s.getOutputStream();
                if (!login(in, out)) return;
                while (true) {
                    int size = in.i();
                    byte mode = in.b();
                    int serial = in.i();
                    int nAttrs = in.i();
                    int attrBytes = in.i();
                    in.i();
                    Map<Short, byte[]> attrs = readAttrs(new In(in.n(attrBytes)), nAttrs);
                    byte[] data = in.n(size - attrBytes);
                    if (!handle(mode, serial, attrs, new In(data), data, out)) return;
                }
            } catch (IOException | SQLException e) {
                // client gone
            } finally {
                try {
                    if (db != null) db.close();
                } catch (SQLException e) {
                    // ignore
                }
                synchronized (clients) {
                    clients.remove(socket);
                }
            }
        }

        private Map<Short, byte[]> readAttrs(In in, int n) throws IOException {
            Map<Short, byte[]> m = new HashMap<>();
            for (int k = 0; k < n; k++) {
                short id = in.s();
                int len = in.i();
                m.put(id, len < 0 ? null : in.n(len));
            }
            return m;
        }

        private boolean login(In in, OutputStream out) throws IOException, SQLException {
            if (in.i() != LOGIN_MAGIC) return false;
            byte[] body = in.n(in.i());
            In b = new In(body);
            version = Math.min(b.i(), 7);
            b.i(); // client date
            Map<Short, byte[]> attrs = new HashMap<>();
            for (int left = body.length - 8; left > 0; ) {
                short id = b.s();
                int len = b.i();
                attrs.put(id, len < 0 ? null : b.n(len));
                left -= 6 + Math.max(len, 0);
            }
            String u = text(attrs.get(USERNAME));
            String pwd;
            if (version >= 7) {
                byte[] phrase = new byte[32];
                new SecureRandom().nextBytes(phrase);
                Map<Short, byte[]> a = new LinkedHashMap<>();
                a.put(PROTOCOL_VERSION, new Out().i(7).bytes());
                a.put(PUBLIC_KEY, keys.getPublic().getEncoded());
                a.put(RANDOM_PHRASE, phrase);
                send(out, 0, a, 0, new byte[0]);
                in.i(); in.b(); in.i();
                int nAttrs = in.i(), attrBytes = in.i();
                in.i();
                pwd = decrypt(readAttrs(new In(in.n(attrBytes)), nAttrs).get(ENCODED_PASSWORD), phrase);
            } else {
                pwd = text(attrs.get(PASSWORD));
            }
            if (!user.equals(u) || pwd == null || !password.equals(pwd)) {
                send(out, 0, new HashMap<>(), 1, error(new Out(), "Wrong user name or password.", "08004").bytes());
                return false;
            }
            db = DriverManager.getConnection(dbUrl, "sa", "");
            byte[] ac = attrs.get(AUTOCOMMIT);
            db.setAutoCommit(ac == null || ac[0] != 0);
            Map<Short, byte[]> a = new LinkedHashMap<>();
            a.put(PROTOCOL_VERSION, new Out().i(version).bytes());
            a.put(SESSIONID, new Out().l(sessionIds.incrementAndGet()).bytes());
            a.put(GENERIC_MESSAGE_SIZE, new Out().l(16L * 1024 * 1024).bytes());
            a.put(DATE_FORMAT, "YYYY-MM-DD".getBytes(StandardCharsets.UTF_8));
            a.put(DATETIME_FORMAT, "YYYY-MM-DD HH24:MI:SS.FF6".getBytes(StandardCharsets.UTF_8));
            a.put(DATE_LANGUAGE, "ENG".getBytes(StandardCharsets.UTF_8));
            a.put(NUMERIC_CHARACTERS, ".,".getBytes(StandardCharsets.UTF_8));
            schemaChange(a);
            send(out, 0, a, 0, new byte[0]);
            return true;
        }

        private String decrypt(byte[] encoded, byte[] phrase) {
            try {
                Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                c.init(Cipher.DECRYPT_MODE, keys.getPrivate());
                byte[] plain = c.doFinal(encoded);
                if (plain.length < phrase.length || !Arrays.equals(Arrays.copyOf(plain, phrase.length), phrase)) return null;
                return new String(plain, phrase.length, plain.length - phrase.length, StandardCharsets.UTF_8);
            } catch (Exception e) {
                return null;
            }
        }

        private String text(byte[] b) {
            return b == null ? null : new String(b, StandardCharsets.UTF_8);
        }

        /** Adds CURRENT_SCHEMA to the reply attributes when the session's schema changed. */
        private void schemaChange(Map<Short, byte[]> a) throws SQLException {
            String now = db.getSchema();
            if (!now.equals(schema)) {
                schema = now;
                a.put(CURRENT_SCHEMA, now.getBytes(StandardCharsets.UTF_8));
            }
        }

        private void send(OutputStream out, int serial, Map<Short, byte[]> attrs, int nResults, byte[] data) throws IOException {
            Out a = new Out();
            for (Map.Entry<Short, byte[]> e : attrs.entrySet()) {
                a.s(e.getKey()).i(e.getValue().length).raw(e.getValue());
            }
            byte[] ab = a.bytes();
            Out f = new Out().i(ab.length + data.length).b(0).i(serial).i(attrs.size()).i(ab.length).i(nResults).raw(ab).raw(data);
            out.write(f.bytes());
            out.flush();
        }

        private boolean handle(byte mode, int serial, Map<Short, byte[]> attrs, In in, byte[] data, OutputStream out)
                throws IOException, SQLException {
            Out r = new Out();
            int n = 0;
            switch (mode) {
                case 12: // execute SQL text
                    execute(r, new String(data, StandardCharsets.UTF_8));
                    n = 1;
                    break;
                case 17: // batch of SQL texts
                    n = in.i();
                    for (int k = 0; k < n; k++) execute(r, in.str());
                    break;
                case 10: // prepare
                    n = prepare(r, new String(data, StandardCharsets.UTF_8));
                    break;
                case 11: // execute prepared with parameter rows
                    executePrepared(r, in);
                    n = 1;
                    break;
                case 14: { // fetch a window of rows
                    Result res = results.get(in.i());
                    long first = in.l();
                    int count = in.i();
                    if (res != null) writeRows(r, res, (int) first, count);
                    break;
                }
                case 13: // release handles
                    for (int k = 0; k < data.length / 4; k++) {
                        int h = in.i();
                        results.remove(h);
                        PreparedStatement p = prepared.remove(h);
                        if (p != null) p.close();
                    }
                    break;
                case 35: // set attributes
                    if (attrs.containsKey(AUTOCOMMIT)) db.setAutoCommit(attrs.get(AUTOCOMMIT)[0] != 0);
                    break;
                case 16: // cluster nodes: this one only
                    r.i(1).str(socket.getLocalAddress().getHostAddress());
                    break;
                case 29:
                    r.str("database server stand-in on H2 " + db.getMetaData().getDatabaseProductVersion());
                    break;
                case 32: // disconnect
                    send(out, serial, new HashMap<>(), 0, new byte[0]);
                    return false;
                default:
                    error(r, "Request " + mode + " is not supported by the server stand-in.", "0A000");
                    n = 1;
            }
            Map<Short, byte[]> a = new LinkedHashMap<>();
            schemaChange(a);
            send(out, serial, a, n, r.bytes());
            return true;
        }

        private Out error(Out r, String message, String state) throws IOException {
            byte[] st = Arrays.copyOf((state == null ? "HY000" : state).getBytes(StandardCharsets.US_ASCII), 5);
            return r.b(-1).str(message == null ? "" : message).raw(st);
        }

        /** The server's SQL dialect: "open schema X" opens a schema; the rest is H2's. */
        private void execute(Out r, String sql) throws IOException {
            try (Statement st = db.createStatement()) {
                String h2 = sql.replaceFirst("(?is)^\\s*open\\s+schema\\s+", "SET SCHEMA ");
                if (st.execute(h2)) {
                    writeResultSet(r, st.getResultSet());
                } else {
                    r.b(0).l(Math.max(st.getUpdateCount(), 0));
                }
            } catch (SQLException e) {
                error(r, e.getMessage(), e.getSQLState());
            }
        }

        private int prepare(Out r, String sql) throws IOException {
            try {
                PreparedStatement p = db.prepareStatement(sql);
                int h = nextHandle++;
                prepared.put(h, p);
                r.b(2).i(h);
                ResultSetMetaData md = p.getMetaData();
                if (md == null) return 1;
                Result res = describe(md);
                writeHead(r, -1, res, 0, 0);
                return 2;
            } catch (SQLException e) {
                error(r, e.getMessage(), e.getSQLState());
                return 1;
            }
        }

        private void executePrepared(Out r, In in) throws IOException {
            PreparedStatement p = prepared.get(in.i());
            in.i();
            in.b();
            int ncols = in.i();
            long nrows = in.l();
            in.l();
            int[] codes = new int[ncols], scales = new int[ncols];
            for (int c = 0; c < ncols; c++) {
                in.str();
                codes[c] = in.i();
                if (codes[c] == 10) {
                    in.b();
                    in.i();
                    if (version >= 7) in.i();
                } else if (codes[c] == 6 || codes[c] == 63 || codes[c] == 64) {
                    in.i();
                    scales[c] = in.i();
                }
            }
            try {
                if (p == null) throw new SQLException("Invalid statement handle.", "HY000");
                long count = 0;
                for (long row = 0; row < nrows; row++) {
                    for (int c = 0; c < ncols; c++) {
                        Object v = in.b() == 0 ? null : readValue(in, codes[c], scales[c]);
                        p.setObject(c + 1, v);
                    }
                    if (p.execute()) {
                        writeResultSet(r, p.getResultSet());
                        return;
                    }
                    count += Math.max(p.getUpdateCount(), 0);
                }
                r.b(0).l(count);
            } catch (SQLException e) {
                error(r, e.getMessage(), e.getSQLState());
            }
        }

        private Object readValue(In in, int code, int scale) throws IOException {
            switch (code) {
                case 4: return in.i();
                case 5: return in.l();
                case 6: return BigDecimal.valueOf(in.l(), scale);
                case 63: return BigDecimal.valueOf(in.i(), scale);
                case 64: return new BigDecimal(new BigInteger(in.n(in.i())), scale);
                case 7: return Float.intBitsToFloat(in.i());
                case 8: return Double.longBitsToDouble(in.l());
                case 9: return in.b() != 0;
                case 14: { int d = in.i(); return java.sql.Date.valueOf(LocalDate.of(d >> 16, (d >> 8) & 0xff, d & 0xff)); }
                case 21: { Timestamp t = new Timestamp(in.l()); t.setNanos(in.i()); return t; }
                default: return in.str();
            }
        }

        private Result describe(ResultSetMetaData md) throws SQLException {
            Result res = new Result();
            int n = md.getColumnCount();
            res.names = new String[n];
            res.codes = new int[n];
            res.p = new int[n];
            res.s = new int[n];
            for (int c = 0; c < n; c++) {
                res.names[c] = md.getColumnLabel(c + 1);
                res.p[c] = md.getPrecision(c + 1);
                res.s[c] = md.getScale(c + 1);
                switch (md.getColumnType(c + 1)) {
                    case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT: res.codes[c] = 4; break;
                    case Types.BIGINT: res.codes[c] = 5; break;
                    case Types.DECIMAL: case Types.NUMERIC:
                        res.codes[c] = res.p[c] <= 9 ? 63 : res.p[c] <= 18 ? 6 : 64; break;
                    case Types.REAL: res.codes[c] = 7; break;
                    case Types.DOUBLE: case Types.FLOAT: res.codes[c] = 8; break;
                    case Types.BOOLEAN: case Types.BIT: res.codes[c] = 9; break;
                    case Types.DATE: res.codes[c] = 14; break;
                    case Types.TIMESTAMP: case Types.TIMESTAMP_WITH_TIMEZONE: res.codes[c] = 21; break;
                    case Types.CHAR: res.codes[c] = 10; res.s[c] = 0; break;
                    default: res.codes[c] = 10; res.s[c] = 1; // VARCHAR: flags bit 0
                }
            }
            return res;
        }

        private void writeResultSet(Out r, ResultSet rs) throws SQLException, IOException {
            Result res = describe(rs.getMetaData());
            while (rs.next()) {
                Object[] row = new Object[res.codes.length];
                for (int c = 0; c < row.length; c++) {
                    int k = c + 1;
                    switch (res.codes[c]) {
                        case 4: row[c] = rs.getInt(k); break;
                        case 5: row[c] = rs.getLong(k); break;
                        case 6: case 63: case 64: row[c] = rs.getBigDecimal(k); break;
                        case 7: row[c] = rs.getFloat(k); break;
                        case 8: row[c] = rs.getDouble(k); break;
                        case 9: row[c] = rs.getBoolean(k); break;
                        case 14: row[c] = rs.getDate(k); break;
                        case 21: row[c] = rs.getTimestamp(k); break;
                        default: row[c] = rs.getString(k);
                    }
                    if (rs.wasNull()) row[c] = null;
                }
                res.rows.add(row);
            }
            int h = nextHandle++;
            results.put(h, res);
            int here = Math.min(res.rows.size(), firstWindow);
            writeHead(r, h, res, res.rows.size(), here);
            writeRows(r, res, 0, here);
        }

        private void writeHead(Out r, int handle, Result res, long total, long here) throws IOException {
            r.b(1).i(handle).i(res.codes.length).l(total).l(here);
            for (int c = 0; c < res.codes.length; c++) {
                r.str(res.names[c]).i(res.codes[c]);
                if (res.codes[c] == 10) {
                    int len = Math.max(res.p[c], 1);
                    r.b(res.s[c]).i(len);
                    if (version >= 6) r.i((int) Math.min(4L * len, Integer.MAX_VALUE));
                } else if (res.codes[c] == 6 || res.codes[c] == 63 || res.codes[c] == 64) {
                    r.i(res.p[c]).i(res.s[c]);
                }
            }
        }

        /** Values of rows [first, first+count): column by column from protocol 4 on, else row by row. */
        private void writeRows(Out r, Result res, int first, int count) throws IOException {
            int end = Math.min(res.rows.size(), first + count);
            if (version > 3) {
                for (int c = 0; c < res.codes.length; c++)
                    for (int row = first; row < end; row++) writeValue(r, res, c, res.rows.get(row)[c]);
            } else {
                for (int row = first; row < end; row++)
                    for (int c = 0; c < res.codes.length; c++) writeValue(r, res, c, res.rows.get(row)[c]);
            }
        }

        private void writeValue(Out r, Result res, int c, Object v) throws IOException {
            if (v == null) {
                r.b(0);
                return;
            }
            r.b(1);
            switch (res.codes[c]) {
                case 4: r.i((Integer) v); break;
                case 5: r.l((Long) v); break;
                case 6: r.l(((BigDecimal) v).setScale(res.s[c]).unscaledValue().longValue()); break;
                case 63: r.i(((BigDecimal) v).setScale(res.s[c]).unscaledValue().intValue()); break;
                case 64: { byte[] b = ((BigDecimal) v).setScale(res.s[c]).unscaledValue().toByteArray(); r.i(b.length).raw(b); break; }
                case 7: r.i(Float.floatToIntBits((Float) v)); break;
                case 8: r.l(Double.doubleToLongBits((Double) v)); break;
                case 9: r.b(((Boolean) v) ? 1 : 0); break;
                case 14: { LocalDate d = ((java.sql.Date) v).toLocalDate(); r.i(d.getYear() << 16 | d.getMonthValue() << 8 | d.getDayOfMonth()); break; }
                case 21: r.l(((Timestamp) v).getTime()).i(((Timestamp) v).getNanos()); break;
                default: r.str((String) v);
            }
        }
    }
}
