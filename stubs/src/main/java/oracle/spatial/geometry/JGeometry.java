// Stand-in for the database's spatial Java API: an SDO_GEOMETRY value (gtype, SRID, point, element info, ordinates); geometry work is done by JTS.
package oracle.spatial.geometry;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.Datum;
import oracle.sql.NUMBER;
import oracle.sql.STRUCT;
import oracle.sql.StructDescriptor;

import studio.database.DatabaseSession;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.geom.util.AffineTransformation;

public class JGeometry {
  public static final GeometryFactory FACTORY = new GeometryFactory();

  protected int gtype;
  protected int srid;
  protected double[] point;
  protected int[] elemInfo;
  protected double[] ordinates;

  public JGeometry(int gtype, int srid, double[] point, int[] elemInfo, double[] ordinates) {
    this.gtype = gtype; this.srid = srid; this.point = point; this.elemInfo = elemInfo; this.ordinates = ordinates;
  }

  /** A 3D point held in SDO_POINT. */
  public JGeometry(double x, double y, double z, int srid) {
    this(3001, srid, new double[] {x, y, z}, null, null);
  }

  public int getType() { return gtype % 100; }
  public int getDimensions() { return gtype / 1000 == 0 ? 2 : gtype / 1000; }
  public int getSRID() { return srid; }
  public double[] getPoint() { return point; }
  public int[] getElemInfo() { return elemInfo; }
  public double[] getOrdinatesArray() { return ordinates; }

  /** Reads an MDSYS.SDO_GEOMETRY STRUCT: (SDO_GTYPE, SDO_SRID, SDO_POINT, SDO_ELEM_INFO, SDO_ORDINATES). */
  public static JGeometry load(STRUCT st) throws SQLException {
    Datum[] a = st.getOracleAttributes();
    int gtype = ((NUMBER) a[0]).intValue();
    int srid = a[1] == null ? 0 : ((NUMBER) a[1]).intValue();
    double[] pt = null;
    if (a[2] != null) {
      Datum[] p = ((STRUCT) a[2]).getOracleAttributes();
      int dim = gtype / 1000 == 3 && p[2] != null ? 3 : 2;
      pt = new double[dim];
      for (int i = 0; i < dim; i++) pt[i] = ((NUMBER) p[i]).doubleValue();
    }
    int[] ei = a[3] == null ? null : ((ARRAY) a[3]).getIntArray();
    double[] ords = a[4] == null ? null : ((ARRAY) a[4]).getDoubleArray();
    return new JGeometry(gtype, srid, pt, ei, ords);
  }

  /** Builds the MDSYS.SDO_GEOMETRY STRUCT; its type descriptors come from the database behind conn. */
  public static STRUCT store(JGeometry g, Connection conn) throws SQLException {
    if (DatabaseSession.answers(conn)) return storeInSession(g, conn);
    StructDescriptor gd = StructDescriptor.createDescriptor("MDSYS.SDO_GEOMETRY", conn);
    STRUCT pt = null;
    if (g.point != null) {
      Object[] xyz = new Object[3];
      for (int i = 0; i < g.point.length && i < 3; i++) xyz[i] = new NUMBER(g.point[i]);
      pt = new STRUCT(StructDescriptor.createDescriptor("MDSYS.SDO_POINT_TYPE", conn), conn, xyz);
    }
    ARRAY ei = g.elemInfo == null ? null : new ARRAY(ArrayDescriptor.createDescriptor("MDSYS.SDO_ELEM_INFO_ARRAY", conn), conn, g.elemInfo);
    ARRAY ords = g.ordinates == null ? null : new ARRAY(ArrayDescriptor.createDescriptor("MDSYS.SDO_ORDINATE_ARRAY", conn), conn, g.ordinates);
    return new STRUCT(gd, conn, new Object[] {new NUMBER(g.gtype), g.srid == 0 ? null : new NUMBER(g.srid), pt, ei, ords});
  }

  /** The same STRUCT on the stand-in database session, whose object types are built there. */
  private static STRUCT storeInSession(JGeometry g, Connection conn) throws SQLException {
    STRUCT pt = null;
    if (g.point != null) {
      NUMBER[] xyz = new NUMBER[3];
      for (int i = 0; i < g.point.length && i < 3; i++) xyz[i] = new NUMBER(g.point[i]);
      pt = DatabaseSession.struct("MDSYS.SDO_POINT_TYPE", conn, xyz);
    }
    ARRAY ei = g.elemInfo == null ? null : DatabaseSession.array("MDSYS.SDO_ELEM_INFO_ARRAY", conn, numbers(Arrays.stream(g.elemInfo).asDoubleStream().toArray()));
    ARRAY ords = g.ordinates == null ? null : DatabaseSession.array("MDSYS.SDO_ORDINATE_ARRAY", conn, numbers(g.ordinates));
    return DatabaseSession.struct("MDSYS.SDO_GEOMETRY", conn, new NUMBER(g.gtype), g.srid == 0 ? null : new NUMBER(g.srid), pt, ei, ords);
  }

  private static NUMBER[] numbers(double[] values) throws SQLException {
    NUMBER[] n = new NUMBER[values.length];
    for (int i = 0; i < n.length; i++) n[i] = new NUMBER(values[i]);
    return n;
  }

  public JGeometry buffer(double distance, double tolerance, double maxLength, double arcTolerance) {
    return fromJTS(toJTS().buffer(distance), srid);
  }

  public JGeometry affineTransforms(boolean translate, double tx, double ty, double tz,
      boolean scale, JGeometry scalePoint, double sx, double sy, double sz,
      boolean rotate, JGeometry rotatePoint, JGeometry rotateLine, double angle, int dir,
      boolean shear, double m1, double m2, double m3, double m4, double m5, double m6,
      boolean reflect, JGeometry firstPoint, JGeometry finalPoint, int mode,
      boolean planeReflect, double[] normal, double[] offset) {
    Geometry g = toJTS().copy();
    g.apply((org.locationtech.jts.geom.CoordinateFilter) c -> {
      if (translate) { c.x += tx; c.y += ty; c.z += tz; }
      if (scale) {
        double[] p = scalePoint == null ? new double[3] : scalePoint.firstCoordinate();
        c.x = p[0] + (c.x - p[0]) * sx; c.y = p[1] + (c.y - p[1]) * sy; c.z = p[2] + (c.z - p[2]) * sz;
      }
      if (shear) { double x = c.x, y = c.y, z = c.z; c.x = x + m1 * y + m2 * z; c.y = y + m3 * x + m4 * z; c.z = z + m5 * x + m6 * y; }
      if (planeReflect) {
        double d = (normal[0] * c.x + normal[1] * c.y + normal[2] * c.z - offset[0])
            / (normal[0] * normal[0] + normal[1] * normal[1] + normal[2] * normal[2]);
        c.x -= 2 * d * normal[0]; c.y -= 2 * d * normal[1]; c.z -= 2 * d * normal[2];
      }
    });
    if (rotate) {
      double[] p = rotatePoint == null ? new double[3] : rotatePoint.firstCoordinate();
      // In this stub, rotation turns the geometry only in the XY plane about rotatePoint's X and
      // Y, and rotateLine is ignored; the real method can rotate a 3D geometry about a line.
      g = AffineTransformation.rotationInstance(dir == 1 ? -angle : angle, p[0], p[1]).transform(g);
    }
    if (reflect && firstPoint != null && finalPoint != null) {
      double[] a = firstPoint.firstCoordinate(), b = finalPoint.firstCoordinate();
      g = AffineTransformation.reflectionInstance(a[0], a[1], b[0], b[1]).transform(g);
    }
    g.geometryChanged();
    return fromJTS(g, srid);
  }

  double[] firstCoordinate() {
    Coordinate c = toJTS().getCoordinate();
    return new double[] {c.x, c.y, Double.isNaN(c.getZ()) ? 0 : c.getZ()};
  }

  /** The geometry as a JTS geometry (line and polygon elements with straight edges; rectangles expanded). */
  public Geometry toJTS() {
    int dim = getDimensions();
    if (elemInfo == null) {
      return point == null ? FACTORY.createPoint()
          : FACTORY.createPoint(new Coordinate(point[0], point[1], dim == 3 && point.length > 2 ? point[2] : Double.NaN));
    }
    List<Geometry> parts = new ArrayList<>();
    LinearRing shell = null;
    List<LinearRing> holes = new ArrayList<>();
    for (int i = 0; i < elemInfo.length; i += 3) {
      int from = elemInfo[i] - 1, etype = elemInfo[i + 1], interp = elemInfo[i + 2];
      int to = i + 3 < elemInfo.length ? elemInfo[i + 3] - 1 : ordinates.length;
      Coordinate[] cs = coords(from, to, dim);
      if (etype == 1) {
        for (Coordinate c : cs) parts.add(FACTORY.createPoint(c));
      } else if (etype == 2 && interp == 1) {
        parts.add(FACTORY.createLineString(cs));
      } else if ((etype == 1003 || etype == 2003) && (interp == 1 || interp == 3)) {
        if (interp == 3) {
          Coordinate a = cs[0], b = cs[1];
          cs = new Coordinate[] {a, new Coordinate(b.x, a.y, a.z), b, new Coordinate(a.x, b.y, a.z), a.copy()};
        }
        LinearRing ring = FACTORY.createLinearRing(cs);
        if (etype == 1003) {
          if (shell != null) parts.add(FACTORY.createPolygon(shell, holes.toArray(new LinearRing[0])));
          shell = ring; holes.clear();
        } else {
          holes.add(ring);
        }
      } else {
        // This stub has no case for arcs, circles or compound elements, so toJTS, and every method
        // built on it, throws for them; the real class supports these element types.
        throw new IllegalArgumentException("element type " + etype + "/" + interp + " is not handled by this stand-in");
      }
    }
    if (shell != null) parts.add(FACTORY.createPolygon(shell, holes.toArray(new LinearRing[0])));
    switch (getType()) {
      case 1: case 2: case 3: return parts.get(0);
      case 5: return FACTORY.createMultiPoint(parts.toArray(new Point[0]));
      case 6: return FACTORY.createMultiLineString(parts.toArray(new LineString[0]));
      case 7: return FACTORY.createMultiPolygon(parts.toArray(new Polygon[0]));
      default: return FACTORY.createGeometryCollection(parts.toArray(new Geometry[0]));
    }
  }

  private Coordinate[] coords(int from, int to, int dim) {
    Coordinate[] cs = new Coordinate[(to - from) / dim];
    for (int k = 0; k < cs.length; k++) {
      int o = from + k * dim;
      cs[k] = new Coordinate(ordinates[o], ordinates[o + 1], dim == 3 ? ordinates[o + 2] : Double.NaN);
    }
    return cs;
  }

  /** An SDO geometry from a JTS geometry; 3D when any coordinate has a Z value. */
  public static JGeometry fromJTS(Geometry g, int srid) {
    boolean z = false;
    for (Coordinate c : g.getCoordinates()) z |= !Double.isNaN(c.getZ());
    int dim = z ? 3 : 2;
    int tt;
    switch (g.getGeometryType()) {
      case "Point": tt = 1; break;
      case "LineString": case "LinearRing": tt = 2; break;
      case "Polygon": tt = 3; break;
      case "MultiPoint": tt = 5; break;
      case "MultiLineString": tt = 6; break;
      case "MultiPolygon": tt = 7; break;
      default: tt = 4;
    }
    int gtype = dim * 1000 + tt;
    if (tt == 1 && !g.isEmpty()) {
      Coordinate c = g.getCoordinate();
      return new JGeometry(gtype, srid, z ? new double[] {c.x, c.y, c.getZ()} : new double[] {c.x, c.y}, null, null);
    }
    List<Integer> ei = new ArrayList<>();
    List<Double> ords = new ArrayList<>();
    addElements(g, dim, ei, ords);
    int[] e = new int[ei.size()];
    for (int i = 0; i < e.length; i++) e[i] = ei.get(i);
    double[] o = new double[ords.size()];
    for (int i = 0; i < o.length; i++) o[i] = ords.get(i);
    return new JGeometry(gtype, srid, null, e, o);
  }

  private static void addElements(Geometry g, int dim, List<Integer> ei, List<Double> ords) {
    if (g instanceof Point) {
      addElement(g.getCoordinates(), 1, 1, dim, ei, ords);
    } else if (g instanceof LineString) {
      addElement(g.getCoordinates(), 2, 1, dim, ei, ords);
    } else if (g instanceof Polygon) {
      Polygon p = (Polygon) g;
      addElement(p.getExteriorRing().getCoordinates(), 1003, 1, dim, ei, ords);
      for (int i = 0; i < p.getNumInteriorRing(); i++) addElement(p.getInteriorRingN(i).getCoordinates(), 2003, 1, dim, ei, ords);
    } else {
      for (int i = 0; i < g.getNumGeometries(); i++) addElements(g.getGeometryN(i), dim, ei, ords);
    }
  }

  private static void addElement(Coordinate[] cs, int etype, int interp, int dim, List<Integer> ei, List<Double> ords) {
    ei.add(ords.size() + 1); ei.add(etype); ei.add(interp);
    for (Coordinate c : cs) {
      ords.add(c.x); ords.add(c.y);
      if (dim == 3) ords.add(Double.isNaN(c.getZ()) ? 0 : c.getZ());
    }
  }
}
