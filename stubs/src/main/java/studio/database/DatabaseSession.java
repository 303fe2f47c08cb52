// Stand-in for the database session that runs Java stored procedures: its own connection, an oracle.jdbc.OracleConnection as far as the driver's LOB and object classes need one (temporary LOBs in memory, object types built here), plain SQL handed on to an embedded H2 database.
package studio.database;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import oracle.jdbc.OracleTypes;
import oracle.jdbc.internal.Monitor;
import oracle.jdbc.internal.OracleConnection;
import oracle.jdbc.internal.OracleBlob;
import oracle.jdbc.internal.OracleClob;
import oracle.jdbc.oracore.OracleType;
import oracle.jdbc.oracore.OracleTypeADT;
import oracle.jdbc.oracore.OracleTypeCOLLECTION;
import oracle.jdbc.oracore.OracleTypeNUMBER;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.BLOB;
import oracle.sql.BlobDBAccess;
import oracle.sql.CLOB;
import oracle.sql.ClobDBAccess;
import oracle.sql.Datum;
import oracle.sql.SQLName;
import oracle.sql.STRUCT;
import oracle.sql.StructDescriptor;

public class DatabaseSession implements InvocationHandler {
  private static Connection session;

  private final Connection sql;
  private final OracleConnection connection;
  private final Monitor.CloseableLock lock = Monitor.newDefaultLock();
  /** Temporary LOB contents by locator: byte[] for BLOBs, char[] for CLOBs. */
  private final Map<String, Object> lobs = new HashMap<>();
  private final BlobDBAccess blobAccess;
  private final ClobDBAccess clobAccess;

  /** The session's connection: one per VM, as the database gives each stored procedure call the same session. */
  static synchronized Connection connection() throws SQLException {
    if (session == null) {
      // H2 names its catalog after the database, so SYS.DBMS_ASSERT.QUALIFIED_SQL_NAME resolves to the alias below
      Connection h2 = DriverManager.getConnection("jdbc:h2:mem:SYS;MODE=Oracle;DB_CLOSE_DELAY=-1");
      try (Statement st = h2.createStatement()) {
        st.execute("CREATE SCHEMA IF NOT EXISTS DBMS_ASSERT");
        st.execute("CREATE ALIAS IF NOT EXISTS DBMS_ASSERT.QUALIFIED_SQL_NAME FOR 'studio.database.DatabaseSession.qualifiedSqlName'");
      }
      session = new DatabaseSession(h2).connection;
    }
    return session;
  }

  /** DBMS_ASSERT.QUALIFIED_SQL_NAME: the name when it is a (dotted, optionally @link) SQL name, ORA-44004 otherwise. */
  public static String qualifiedSqlName(String name) throws SQLException {
    String part = "(\\s*([A-Za-z][A-Za-z0-9_$#]*|\"[^\"]+\")\\s*)";
    if (name == null || !name.matches(part + "(\\." + part + ")*(@" + part + "(\\." + part + ")*)?")) {
      throw new SQLException("ORA-44004: invalid qualified SQL name", "44004", 44004);
    }
    return name;
  }

  /** True when conn is the session's connection (its object types are built here, not read from a data dictionary). */
  public static boolean answers(java.sql.Connection conn) {
    return conn != null && Proxy.isProxyClass(conn.getClass()) && Proxy.getInvocationHandler(conn) instanceof DatabaseSession;
  }

  /** A value of the object type typeName with the given attribute values. */
  public static STRUCT struct(String typeName, java.sql.Connection conn, Datum... attributes) throws SQLException {
    String[] n = typeName.split("\\.");
    OracleTypeADT type = new OracleTypeADT() {
      public byte[] getTOID() { return toid(typeName); }
      public void setConnection(OracleConnection c) { }
    };
    StructDescriptor d = new StructDescriptor(new SQLName(n[0], n[1], (OracleConnection) conn), type, conn) {
      // Fixed here; the driver would read both from the type's definition in the database.
      public boolean isInstantiable() { return true; }
      public int getLength() { return attributes.length; }
    };
    STRUCT s = new STRUCT(d, conn, (Object[]) null);
    s.setDatumArray(attributes);
    return s;
  }

  /** A value of the collection type typeName (of NUMBER) with the given elements. */
  public static ARRAY array(String typeName, java.sql.Connection conn, Datum... elements) throws SQLException {
    String[] n = typeName.split("\\.");
    OracleTypeCOLLECTION type = new OracleTypeCOLLECTION(null, 0, null) {
      public byte[] getTOID() { return toid(typeName); }
      public void setConnection(OracleConnection c) { }
      // NUMBER whatever typeName names; the driver would read the element type from the database.
      public OracleType getElementType() { return new OracleTypeNUMBER(OracleTypes.NUMBER) { }; }
    };
    ARRAY a = new ARRAY(new ArrayDescriptor(new SQLName(n[0], n[1], (OracleConnection) conn), type, conn), conn, null);
    a.setDatumArray(elements);
    return a;
  }

  /** The type's object id, derived from its name (there is no data dictionary here). */
  static byte[] toid(String typeName) {
    UUID u = UUID.nameUUIDFromBytes(typeName.getBytes(StandardCharsets.UTF_8));
    return ByteBuffer.allocate(16).putLong(u.getMostSignificantBits()).putLong(u.getLeastSignificantBits()).array();
  }

  private DatabaseSession(Connection sql) {
    this.sql = sql;
    this.connection = (OracleConnection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {OracleConnection.class}, this);
    this.blobAccess = (BlobDBAccess) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {BlobDBAccess.class}, this::lob);
    this.clobAccess = (ClobDBAccess) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ClobDBAccess.class}, this::lob);
  }

  public Object invoke(Object proxy, Method m, Object[] a) throws Throwable {
    switch (m.getName()) {
      case "physicalConnectionWithin": return proxy;
      case "getMonitorLock": return lock;
      case "isDescriptorSharable": return true;
      case "createBlobDBAccess": return blobAccess;
      case "createClobDBAccess": return clobAccess;
      case "close": return null; // the database keeps its default connection open for the whole session
      case "toString": return "database session (" + sql + ")";
      case "hashCode": return System.identityHashCode(proxy);
      case "equals": return proxy == a[0];
      default:
    }
    Method plain;
    try {
      plain = Connection.class.getMethod(m.getName(), m.getParameterTypes());
    } catch (NoSuchMethodException e) {
      if (m.isDefault()) return InvocationHandler.invokeDefault(proxy, m, a);
      // A call neither listed above nor on java.sql.Connection throws here, where the server
      // driver's connection answers it.
      throw new UnsupportedOperationException(m.getName() + " is not answered by the stand-in database session");
    }
    try {
      return plain.invoke(sql, a);
    } catch (InvocationTargetException e) {
      throw e.getCause();
    }
  }

  /** The temporary LOBs' database calls (BlobDBAccess and ClobDBAccess), on the contents held here. */
  private Object lob(Object proxy, Method m, Object[] a) throws Throwable {
    boolean blob = proxy == blobAccess;
    String key = a == null || a.length == 0 ? null
        : a[0] instanceof OracleBlob ? Arrays.toString(((OracleBlob) a[0]).getLocator())
        : a[0] instanceof OracleClob ? Arrays.toString(((OracleClob) a[0]).getLocator()) : null;
    switch (m.getName()) {
      case "createTemporaryBlob": case "createTemporaryClob": {
        // Locators come from the database in Oracle; here from a count and this session, and no
        // entry is ever removed, so none repeats.
        byte[] locator = toid("LOB#" + lobs.size() + "@" + System.identityHashCode(this));
        lobs.put(Arrays.toString(locator), blob ? new byte[0] : new char[0]);
        return blob ? new BLOB(connection, locator) : new CLOB(connection, locator);
      }
      case "isTemporary": return true;
      // No-ops here, where the database would open, close or count the LOB.
      case "openLob": case "closeLob": case "incrementTempLobReferenceCount": case "cacheBufferSync": return null;
      // Always 32768 here; the driver asks the database for the chunk size.
      case "getChunkSize": return 32768;
      case "getCharBufferSync": return new char[(int) a[0]];
      case "length": return (long) Array.getLength(lobs.get(key));
      case "getBytes": case "getChars": { // (lob, 1-based position, count, buffer)
        Object d = lobs.get(key);
        int from = (int) (long) a[1] - 1, n = Math.max(0, Math.min((int) a[2], Array.getLength(d) - from));
        System.arraycopy(d, from, a[3], 0, n);
        return n;
      }
      case "putBytes": put(key, (long) a[1], a[2], (int) a[3], (int) a[4]); return a[4];
      case "newInputStream": { // position 0: from the start
        byte[] d = (byte[]) lobs.get(key);
        int from = (int) Math.max((long) a[2] - 1, 0);
        return new ByteArrayInputStream(d, from, d.length - from);
      }
      case "newOutputStream": { // a BLOB's bytes, or a CLOB's ASCII characters, from a 1-based position on
        long[] pos = {(long) a[2]};
        if (pos[0] < 1) throw new IllegalArgumentException("LOB position " + pos[0] + ": positions start at 1");
        return new OutputStream() {
          public void write(int b) { write(new byte[] {(byte) b}, 0, 1); }
          public void write(byte[] b, int off, int len) {
            put(key, pos[0], blob ? b : new String(b, off, len, StandardCharsets.ISO_8859_1).toCharArray(), blob ? off : 0, len);
            pos[0] += len;
          }
        };
      }
      default:
        if (m.isDefault()) return InvocationHandler.invokeDefault(proxy, m, a);
        throw new UnsupportedOperationException(m.getName() + " is not answered by the stand-in database session");
    }
  }

  /** Writes len bytes or chars of src from off into the LOB at the 1-based position pos, growing it as needed. */
  private void put(String key, long pos, Object src, int off, int len) {
    Object d = lobs.get(key);
    int at = (int) pos - 1, size = Array.getLength(d);
    if (at + len > size) {
      Object grown = Array.newInstance(d.getClass().getComponentType(), at + len);
      System.arraycopy(d, 0, grown, 0, size);
      lobs.put(key, d = grown);
    }
    System.arraycopy(src, off, d, at, len);
  }
}
