package oracle.spatial.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import oracle.sql.BLOB;

import org.junit.jupiter.api.Test;

/** The jobs of Adapters that reach their result outside the database (no jdbc:default:connection: here). */
class AdaptersTest {

  /** A BLOB value as the database hands it to the function: bytes read through open/length/getBytes/streams. */
  static BLOB blob(byte[] data, ByteArrayOutputStream written) throws Exception {
    return new BLOB() {
      public void open(int mode) { }
      public void close() { }
      public long length() { return data.length; }
      public byte[] getBytes(long pos, int len) { return Arrays.copyOfRange(data, (int) pos - 1, (int) pos - 1 + len); }
      public InputStream getBinaryStream() { return new ByteArrayInputStream(data); }
      public OutputStream setBinaryStream(long pos) { return written; }
    };
  }

  @Test
  void validateWktReportsTheParseErrorWithContextAndPassesGoodTextOnToTheStore() {
    String bad = Adapters.validateWkt("POLYGON ((0 0, 10 0, 10 10");
    assertTrue(bad.startsWith("ORA-13199"), bad);
    assertTrue(bad.contains("[POLYGON ((0 0, 10 0, 10 10]"), bad);
    // good text parses; storing it as SDO_GEOMETRY needs the database's connection, absent here -> "FALSE"
    assertEquals("FALSE", Adapters.validateWkt("POLYGON ((0 0, 10 0, 10 10, 0 0))"));
  }

  @Test
  void validateWkbReportsTheErrorForTruncatedBytesAndPassesAGoodPointOnToTheStore() throws Exception {
    byte[] point = ByteBuffer.allocate(21).order(ByteOrder.LITTLE_ENDIAN).put((byte) 1).putInt(1).putDouble(3).putDouble(4).array();
    String bad = Adapters.validateWkb(blob(Arrays.copyOf(point, 12), null), null);
    assertTrue(bad.startsWith("ORA-13199"), bad);
    assertTrue(bad.contains("[010100000000000000000008]"), bad);
    assertEquals("FALSE", Adapters.validateWkb(blob(point, null), null));
  }

  @Test
  void pointCloudRecordsReadAndWriteBackInTheSameLayout() throws Exception {
    ByteBuffer in = ByteBuffer.allocate(2 * (4 * 8 + 8));
    in.putDouble(1).putDouble(2).putDouble(3).putDouble(40).putInt(7).putInt(1);
    in.putDouble(5).putDouble(6).putDouble(7).putDouble(80).putInt(7).putInt(2);
    Adapters.Ptclass[] pts = new Adapters.Ptclass[2];
    Adapters.readpts(blob(in.array(), null), 2, 4, pts);
    assertArrayEquals(new double[] {1, 2, 3, 40}, pts[0].ords);
    assertArrayEquals(new double[] {5, 6, 7, 80}, pts[1].ords);
    assertEquals(2, pts[1].pt_id);

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    Adapters.writepts(blob(new byte[0], out), 2, 4, pts);
    assertArrayEquals(in.array(), out.toByteArray());
  }
}
