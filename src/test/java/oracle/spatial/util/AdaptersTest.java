/*
 * Runs the Adapters functions on values shaped the way the database passes them: WKT text, WKB and
 * point bytes in session-temporary BLOBs, SDO_GEOMETRY STRUCTs and NUMBER arguments. Most tests
 * build geometries from WKT through geom, call one function, and check the result as WKT text or
 * through the STRUCT's attributes. solid builds 3D solids directly from element-info triples and
 * ordinates. Every helper that needs a connection opens the default connection URL, so the tests
 * can only run where that URL resolves.
 */
package oracle.spatial.util;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.type.SdoNumberArray;
import oracle.sql.ARRAY;
import oracle.sql.BLOB;
import oracle.sql.CLOB;
import oracle.sql.Datum;
import oracle.sql.NUMBER;
import oracle.sql.STRUCT;

import org.junit.jupiter.api.Test;
import org.locationtech.jts.io.WKTReader;

/** Adapters' functions called as the database calls them, reaching it through its own connection (jdbc:default:connection:). */
class AdaptersTest {

  /** A BLOB value as the database hands it to the function: a temporary LOB of its session. */
  static BLOB blob(byte[] data) throws SQLException {
    BLOB b = BLOB.createTemporary(DriverManager.getConnection("jdbc:default:connection:"), true, BLOB.DURATION_SESSION);
    // LOB positions are one-based, so position 1 writes data from the LOB's first byte.
    b.setBytes(1, data);
    return b;
  }

  /**
   * Goes through the adapter under test, so a WKT parse failure surfaces here as the
   * RuntimeException that convertsWktWkbGmlAndKmlToGeometryAndBack checks.
   */
  static STRUCT geom(String wkt) throws SQLException {
    return Adapters.wktToSTRUCT(wkt);
  }

  static NUMBER n(double v) throws SQLException {
    return new NUMBER(v);
  }

  @Test
  void validateWktReportsTheParseErrorWithContextAndTrueForGoodText() {
    // The ring is cut off before it closes, so parsing fails; the message must carry the error
    // code and echo the input text inside brackets.
    String bad = Adapters.validateWkt("POLYGON ((0 0, 10 0, 10 10");
    assertTrue(bad.startsWith("ORA-13199"), bad);
    assertTrue(bad.contains("[POLYGON ((0 0, 10 0, 10 10]"), bad);
    assertEquals("TRUE", Adapters.validateWkt("POLYGON ((0 0, 10 0, 10 10, 0 0))"));
  }

  @Test
  void validateWkbReportsTheErrorForTruncatedBytesAndTrueForAGoodPoint() throws Exception {
    // 21 bytes: the byte-order flag 1 (little-endian), geometry type 1 (point), then x = 3 and y =
    // 4 as 8-byte doubles.
    byte[] point = ByteBuffer.allocate(21).order(ByteOrder.LITTLE_ENDIAN).put((byte) 1).putInt(1).putDouble(3).putDouble(4).array();
    // Keeping 12 bytes leaves the flag, the type and only 7 of x's 8 bytes; the expected hex is
    // exactly those bytes: 01, 01000000, then little-endian 3.0 without its last byte.
    String bad = Adapters.validateWkb(blob(Arrays.copyOf(point, 12)));
    assertTrue(bad.startsWith("ORA-13199"), bad);
    assertTrue(bad.contains("[010100000000000000000008]"), bad);
    assertEquals("TRUE", Adapters.validateWkb(blob(point)));
  }

  @Test
  void convertsWktWkbGmlAndKmlToGeometryAndBack() throws Exception {
    String text = "POLYGON ((0 0, 10 0, 10 10, 0 10, 0 0))";
    STRUCT square = geom(text);
    assertEquals("MDSYS.SDO_GEOMETRY", square.getSQLTypeName());
    // Attribute 0 holds the gtype, 3 the element-info array and 4 the ordinates; five vertices
    // give ten ordinates because the ring repeats its first vertex to close.
    Datum[] a = square.getOracleAttributes();
    assertEquals(2003, ((NUMBER) a[0]).intValue());
    assertArrayEquals(new int[] {1, 1003, 1}, ((ARRAY) a[3]).getIntArray());
    assertArrayEquals(new double[] {0, 0, 10, 0, 10, 10, 0, 10, 0, 0}, ((ARRAY) a[4]).getDoubleArray());

    CLOB wkt = Adapters.structToWkt(square);
    assertEquals(text, wkt.getSubString(1, (int) wkt.length()));
    // Feeds the CLOB back through the CLOB overload of wktToSTRUCT, so text survives a full round
    // trip.
    assertEquals(text, Adapters.structToWktString(Adapters.wktToSTRUCT(wkt)));
    BLOB wkb = Adapters.structToWkb(square);
    // wrap(bytes, 1, 4) starts after the byte-order flag, and ByteBuffer reads big-endian by
    // default, so reading 3 means the writer chose big-endian and wrote type 3.
    assertEquals(3, ByteBuffer.wrap(wkb.getBytes(1, (int) wkb.length()), 1, 4).getInt()); // big-endian polygon
    assertEquals(text, Adapters.structToWktString(Adapters.wkbToSTRUCT(wkb)));

    // The srsName code ends up in attribute 1, the SRID, which is checked below as 4326.
    STRUCT gml = Adapters.gmlToSTRUCT("<gml:Point xmlns:gml=\"http://www.opengis.net/gml\" srsName=\"EPSG:4326\">"
        + "<gml:coordinates>1,2</gml:coordinates></gml:Point>");
    assertEquals("POINT (1 2)", Adapters.structToWktString(gml));
    assertEquals(4326, ((NUMBER) gml.getOracleAttributes()[1]).intValue());
    assertEquals("LINESTRING (0 0, 3 4)", Adapters.structToWktString(Adapters.gml311ToSTRUCT(
        "<gml:LineString xmlns:gml=\"http://www.opengis.net/gml\"><gml:posList>0 0 3 4</gml:posList></gml:LineString>")));
    assertEquals("POINT (5 6)", Adapters.structToWktString(Adapters.kmlToSTRUCT("<Point><coordinates>5,6</coordinates></Point>")));

    // An unclosed point makes wktToSTRUCT throw an unchecked exception that carries the same
    // ORA-13199 code that validateWkt returns as text.
    RuntimeException broken = assertThrows(RuntimeException.class, () -> geom("POINT (1"));
    assertTrue(broken.getMessage().contains("ORA-13199"), broken.getMessage());
  }

  @Test
  void computesOnTheGeometriesItIsGiven() throws Exception {
    STRUCT origin = geom("POINT Z (0 0 0)"), p = geom("POINT Z (3 4 0)");
    STRUCT square = geom("POLYGON Z ((0 0 0, 10 0 0, 10 10 0, 0 10 0, 0 0 0))");
    NUMBER tol = n(0.005);
    // The points form a 3-4-5 right triangle with the origin, so the distance is 5.
    assertEquals(5, Adapters.distance(origin, p, tol).doubleValue(), 1e-9);
    assertEquals(100, Adapters.area(square, tol).doubleValue(), 1e-9);
    assertEquals(5, Adapters.length(geom("LINESTRING Z (0 0 0, 3 4 0)"), n(3), tol).doubleValue(), 1e-9);
    // The origin is a corner of the square, so touching counts as interacting; (20, 20) lies
    // wholly outside.
    assertEquals("TRUE", Adapters.anyInteract(origin, square, tol));
    assertEquals("FALSE", Adapters.anyInteract(geom("POINT Z (20 20 0)"), square, tol));
    // inside3d answers in lowercase, unlike the upper-case TRUE and FALSE of the other predicates.
    assertEquals("true", Adapters.inside3d(geom("POINT Z (5 5 0)"), square, tol));
    assertEquals("TRUE", Adapters.validateGeom(square, "FALSE", tol));
    // The edges (10 0)-(0 10) and (10 10)-(0 0) cross at (5, 5), so validation returns a code and
    // point text instead of TRUE.
    String bowtie = Adapters.validateGeom(geom("POLYGON Z ((0 0 0, 10 0 0, 0 10 0, 10 10 0, 0 0 0))"), "FALSE", tol);
    assertTrue(bowtie.startsWith("13349 Point:"), bowtie);
    // 3D results are written as "POINT Z(" with no space, unlike the "POINT (" form of the 2D
    // results above.
    assertEquals("POINT Z(5 5 0)", Adapters.structToWktString(Adapters.centroid_3d(square, tol)));
    assertEquals("MULTIPOINT Z((0 0 0), (3 4 0))", Adapters.structToWktString(Adapters.closestPoints(origin, p, tol)));
    // The expected point (1 2 3) is the origin moved by the three numbers that follow the first
    // TRUE flag.
    assertEquals("POINT Z(1 2 3)", Adapters.structToWktString(Adapters.affineTransforms(origin, "TRUE", n(1), n(2), n(3),
        "FALSE", null, n(1), n(1), n(1), "FALSE", null, null, n(0), n(0), "FALSE", n(0), n(0), n(0), n(0), n(0), n(0),
        "FALSE", null, null, n(0), "FALSE", null, null)));
    WKTReader read = new WKTReader();
    // A circle of radius 1 has area π; the 0.05 margin allows for the buffer's polygonal
    // approximation of the arc.
    assertEquals(Math.PI, read.read(Adapters.structToWktString(Adapters.buffer(geom("POINT (0 0)"), n(1), tol, n(0), n(0)))).getArea(), 0.05);
    // The two 2 by 2 squares overlap in a 1 by 1 square, so their union covers 4 + 4 - 1 = 7.
    STRUCT union = Adapters.ringUnionApprox(geom("MULTIPOLYGON (((0 0, 2 0, 2 2, 0 2, 0 0)), ((1 1, 3 1, 3 3, 1 3, 1 1)))"), tol);
    assertEquals(7, read.read(Adapters.structToWktString(union)).getArea(), 1e-9);
  }

  /** A simple solid (gtype 3008) as the database hands it: one ring per face, its vertices by index into v. */
  static STRUCT solid(double[][] v, int[]... faces) throws SQLException {
    // Two header triples (1, 1007, 1) and (1, 1006, face count) come first, then one (offset,
    // 1003, 1) triple per face, where the offset is the one-based ordinate index at which that
    // face's ring starts; with four-vertex faces, each closed ring takes 15 ordinates, so the
    // offsets run 1, 16, 31, and so on.
    int[] ei = new int[6 + 3 * faces.length];
    ei[0] = 1; ei[1] = 1007; ei[2] = 1; ei[3] = 1; ei[4] = 1006; ei[5] = faces.length;
    List<Double> o = new ArrayList<>();
    for (int f = 0; f < faces.length; f++) {
      ei[6 + 3 * f] = o.size() + 1; ei[7 + 3 * f] = 1003; ei[8 + 3 * f] = 1;
      // i runs up to the length inclusive, and i % length maps that last step back to vertex 0, so
      // each ring closes by repeating its first vertex.
      for (int i = 0; i <= faces[f].length; i++) for (double c : v[faces[f][i % faces[f].length]]) o.add(c);
    }
    return JGeometry.store(new JGeometry(3008, 0, null, ei, o.stream().mapToDouble(d -> d).toArray()),
        DriverManager.getConnection("jdbc:default:connection:"));
  }

  /**
   * Wraps each height as a BigDecimal, the element type SdoNumberArray is built from.
   */
  static SdoNumberArray heights(double... h) {
    return new SdoNumberArray(Arrays.stream(h).mapToObj(BigDecimal::valueOf).toArray(BigDecimal[]::new));
  }

  @Test
  void measuresExtrudesAndTakesApartSolids() throws Exception {
    NUMBER tol = n(0.005);
    // A 2 by 3 by 4 box, volume 24; its faces come bottom, then top, then the four sides.
    STRUCT box = solid(new double[][] {{0, 0, 0}, {2, 0, 0}, {2, 3, 0}, {0, 3, 0}, {0, 0, 4}, {2, 0, 4}, {2, 3, 4}, {0, 3, 4}},
        new int[] {0, 3, 2, 1}, new int[] {4, 5, 6, 7}, new int[] {0, 1, 5, 4}, new int[] {1, 2, 6, 5}, new int[] {2, 3, 7, 6}, new int[] {3, 0, 4, 7});
    assertEquals(24, Adapters.volume(box, tol).doubleValue(), 1e-9);
    // A corner tetrahedron with legs of 3 has volume 3 · 3 · 3 / 6 = 4.5.
    STRUCT tetrahedron = solid(new double[][] {{1, 1, 1}, {4, 1, 1}, {1, 4, 1}, {1, 1, 4}},
        new int[] {0, 2, 1}, new int[] {0, 1, 3}, new int[] {1, 2, 3}, new int[] {0, 3, 2});
    assertEquals(4.5, Adapters.volume(tetrahedron, tol).doubleValue(), 1e-9);
    assertThrows(IllegalArgumentException.class, () -> Adapters.volume(geom("POINT Z (1 2 3)"), tol));
    // Face numbers are one-based strings: "2" picks the top face at z = 4, and "7" is past the six
    // faces, so the next call throws.
    assertEquals("POLYGON Z((0 0 4, 2 0 4, 2 3 4, 0 3 4, 0 0 4))", Adapters.structToWktString(Adapters.extract3d(box, "2")));
    assertThrows(IllegalArgumentException.class, () -> Adapters.extract3d(box, "7"));

    STRUCT square = geom("POLYGON ((0 0, 10 0, 10 10, 0 10, 0 0))");
    // Extruding the 10 by 10 square from height 0 to 5 gives a closed prism of 500 with six faces:
    // bottom, top and four sides.
    STRUCT prism = Adapters.extrusion1(square, heights(0), heights(5), "FALSE", tol);
    assertEquals(3008, ((NUMBER) prism.getOracleAttributes()[0]).intValue());
    assertEquals(6, ((ARRAY) prism.getOracleAttributes()[3]).getIntArray()[5]); // faces of its composite surface
    assertEquals(500, Adapters.volume(prism, tol).doubleValue(), 1e-9);
    // Top heights are given per vertex in ring order, so the closing vertex takes the first
    // vertex's height, 1.
    STRUCT slanted = Adapters.extrusion2(square, heights(0, 0, 0, 0), heights(1, 2, 3, 4), tol, n(3));
    assertEquals("POLYGON Z((0 0 1, 10 0 2, 10 10 3, 0 10 4, 0 0 1))", Adapters.structToWktString(Adapters.extract3d(slanted, "2")));
  }

  @Test
  void validateLayerChecksTheNamesItIsGivenBeforeScanningTheTable() throws Exception {
    // Both tables must exist so that the second call gets past the name checks and reaches the
    // table scan.
    try (Statement st = DriverManager.getConnection("jdbc:default:connection:").createStatement()) {
      st.execute("CREATE TABLE IF NOT EXISTS ROADS(ID INT, GEOM BLOB)");
      st.execute("CREATE TABLE IF NOT EXISTS VAL_OUT(SDO_ROWID VARCHAR(64), RESULT VARCHAR(4000))");
    }
    // A table name holding a semicolon and a second statement is refused with ORA-44004 before any
    // query runs.
    SQLException bad = assertThrows(SQLException.class, () -> Adapters.validate_layer_with_context_3D(
        "ROADS; DROP TABLE VAL_OUT", "GEOM", "VAL_OUT", n(10), "FALSE", n(0.005)));
    assertTrue(bad.getMessage().contains("ORA-44004"), bad.getMessage());
    // good names reach the table scan, as far as the stand-in database carries it (H2 has no ROWID pseudo-column)
    SQLException scan = assertThrows(SQLException.class, () -> Adapters.validate_layer_with_context_3D(
        "ROADS", "GEOM", "VAL_OUT", n(10), "FALSE", n(0.005)));
    // The expected text, with two spaces before FROM, is the query the adapter builds from the
    // checked names.
    assertTrue(scan.getMessage().contains("SELECT rowid, GEOM  FROM ROADS"), scan.getMessage());
  }

  @Test
  void pctrclipKeepsThePointRecordsInsideTheClipGeometry() throws Exception {
    // Each record is four doubles and two ints, 4 · 8 + 8 = 40 bytes, so two records take 80; the
    // buffer is big-endian by default.
    ByteBuffer in = ByteBuffer.allocate(2 * (4 * 8 + 8));
    in.putDouble(1).putDouble(2).putDouble(0).putDouble(40).putInt(7).putInt(1);
    in.putDouble(50).putDouble(60).putDouble(0).putDouble(80).putInt(7).putInt(2);
    // The first record lies at (1, 2), inside the 10 by 10 clip square; the second lies at (50,
    // 60), outside it.
    BLOB out = Adapters.pctrclip(geom("POLYGON Z ((0 0 0, 10 0 0, 10 10 0, 0 10 0, 0 0 0))"), null, blob(in.array()),
        n(2), n(4), null, null, n(0.005));
    // Only the inside record survives, so the output must equal the first 40 input bytes exactly.
    assertArrayEquals(Arrays.copyOf(in.array(), 40), out.getBytes(1, (int) out.length()));
  }
}
