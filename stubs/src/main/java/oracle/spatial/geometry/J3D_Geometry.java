// Stand-in for the database's spatial Java API: a 3D geometry; its operations are computed by JTS in the XY plane (Z kept on the coordinates).
// Solids (volume, extrusion, element labels) are done here: a simple solid (gtype 3008) is a 1007 and a 1006 element
// followed by its faces, each a polygon ring (1003, with any 2003 rings) in the ordinates. Extrusion does not use the
// top-down flag nor the slope dimension (their meaning is the database's own). An element label is taken as
// comma-separated positions counted from 1: the face (each 1003 ring starts one), then the face's ring.
package oracle.spatial.geometry;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.operation.distance.DistanceOp;
import org.locationtech.jts.operation.valid.IsValidOp;
import org.locationtech.jts.operation.valid.TopologyValidationError;

public class J3D_Geometry extends JGeometry {

  /** A 3D point; gtype may be a full SDO_GTYPE (3001) or only the geometry type (1). */
  public J3D_Geometry(int gtype, int srid, double x, double y, double z) {
    super(gtype3(gtype), srid, null, new int[] {1, 1, 1}, new double[] {x, y, z});
  }

  public J3D_Geometry(int gtype, int srid, int[] elemInfo, double[] ordinates) {
    super(gtype3(gtype), srid, null, elemInfo, ordinates);
  }

  private static int gtype3(int gtype) {
    return gtype < 1000 ? 3000 + gtype : gtype;
  }

  private static J3D_Geometry of(Geometry g, int srid) {
    JGeometry j = fromJTS(g, srid);
    return new J3D_Geometry(j.gtype, srid, j.elemInfo, j.ordinates);
  }

  private static J3D_Geometry point(Coordinate c, int srid) {
    return new J3D_Geometry(3001, srid, c.x, c.y, Double.isNaN(c.getZ()) ? 0 : c.getZ());
  }

  public boolean anyInteract(J3D_Geometry other, double tolerance) {
    return toJTS().isWithinDistance(other.toJTS(), tolerance);
  }

  public double distance(J3D_Geometry other, double tolerance) {
    return toJTS().distance(other.toJTS());
  }

  public double length(int dim, double tolerance) {
    return toJTS().getLength();
  }

  public double area(double tolerance) {
    return toJTS().getArea();
  }

  /** The sum of the signed volumes of the tetrahedra from the origin to each face's triangles (fanned from its first vertex). */
  public double volume(double tolerance) {
    if (getType() != 8) throw new IllegalArgumentException("volume is computed for a solid (gtype 3008), not for gtype " + gtype);
    double v = 0;
    double[] o = ordinates;
    for (int i = 0; i < elemInfo.length; i += 3) {
      if (elemInfo[i + 1] % 1000 != 3) continue;
      for (int a = elemInfo[i] - 1, b = a + 3, c = b + 3; c < end(i); b = c, c += 3) {
        v += o[a] * (o[b + 1] * o[c + 2] - o[b + 2] * o[c + 1]) - o[a + 1] * (o[b] * o[c + 2] - o[b + 2] * o[c])
            + o[a + 2] * (o[b] * o[c + 1] - o[b + 1] * o[c]);
      }
    }
    return v / 6;
  }

  /** The end (exclusive) in the ordinates of the element whose triplet starts at i. */
  private int end(int i) {
    return i + 3 < elemInfo.length ? elemInfo[i + 3] - 1 : ordinates.length;
  }

  public boolean inside3d(J3D_Geometry other, double tolerance) {
    return other.toJTS().covers(toJTS());
  }

  /**
   * Z here is the plain mean of all vertex Z values, with closing vertices counted again, unlike
   * the database, which computes a true 3D centroid.
   */
  public J3D_Geometry centroid3d(double tolerance) {
    Geometry g = toJTS();
    if (g.isEmpty()) return null;
    Coordinate c = g.getCentroid().getCoordinate().copy();
    double z = 0;
    Coordinate[] cs = g.getCoordinates();
    for (Coordinate k : cs) z += Double.isNaN(k.getZ()) ? 0 : k.getZ();
    c.setZ(z / cs.length);
    return point(c, srid);
  }

  public ArrayList closestPoints(J3D_Geometry other, double tolerance) {
    Coordinate[] cs = DistanceOp.nearestPoints(toJTS(), other.toJTS());
    ArrayList<J3D_Geometry> r = new ArrayList<>();
    r.add(point(cs[0], srid));
    r.add(point(cs[1], other.srid));
    return r;
  }

  /** "TRUE", or "<error number> <message>;<element>,<point>" for the first fault found. */
  public String validate(boolean verbose, double tolerance) {
    Geometry g = toJTS();
    TopologyValidationError e = new IsValidOp(g).getValidationError();
    if (e == null) return "TRUE";
    int code;
    switch (e.getErrorType()) {
      case TopologyValidationError.RING_NOT_CLOSED: code = 13348; break;
      case TopologyValidationError.SELF_INTERSECTION:
      case TopologyValidationError.RING_SELF_INTERSECTION: code = 13349; break;
      case TopologyValidationError.TOO_FEW_POINTS: code = 13343; break;
      default: code = 13351;
    }
    int pt = 0;
    Coordinate[] cs = g.getCoordinates();
    for (int i = 0; i < cs.length && e.getCoordinate() != null; i++) if (cs[i].equals2D(e.getCoordinate())) { pt = i + 1; break; }
    return code + (verbose ? " " + e.getMessage() : "") + ";1," + pt;
  }

  /** The face (label "f") or the face's ring (label "f,r") as a polygon of its own. */
  public J3D_Geometry getElementByLabel(String label) {
    String[] pos = label.split(",");
    int face = Integer.parseInt(pos[0].trim()), ring = pos.length > 1 ? Integer.parseInt(pos[1].trim()) : 0;
    int f = 0, first = -1, last = -1;
    for (int i = 0; elemInfo != null && i < elemInfo.length; i += 3) {
      if (elemInfo[i + 1] == 1003) f++;
      if (f == face && elemInfo[i + 1] % 1000 == 3) { if (first < 0) first = i; last = i + 3; }
    }
    if (first < 0 || pos.length > 2 || (pos.length > 1 && ring < 1) || ring > (last - first) / 3) {
      throw new IllegalArgumentException("label " + label + " names no element of this geometry");
    }
    if (ring > 0) { first += 3 * (ring - 1); last = first + 3; }
    int from = elemInfo[first] - 1;
    int[] ei = Arrays.copyOfRange(elemInfo, first, last);
    for (int i = 0; i < ei.length; i += 3) ei[i] -= from;
    ei[1] = 1003; // a ring on its own is the outer ring of its polygon
    return new J3D_Geometry(3003, srid, ei, Arrays.copyOfRange(ordinates, from, end(last - 3)));
  }

  public static JGeometry extrusion(JGeometry g, double from, double to, Connection conn, boolean topDown, double tolerance) {
    return extrusion(g, new double[] {from}, new double[] {to}, conn, topDown, tolerance);
  }

  /**
   * The polygon's outer ring (counterclockwise, as the database keeps it) raised into a simple solid: the ring at the
   * start heights as the bottom face, at the end heights as the top face, one side face per edge, all facing outward.
   * Vertex k of the ring takes height k of each array; an array shorter than the ring repeats its last value, and
   * values past the ring's vertices are not used.
   */
  public static JGeometry extrusion(JGeometry g, double[] from, double[] to, Connection conn, boolean topDown, double tolerance) {
    Coordinate[] r = ((Polygon) g.toJTS()).getExteriorRing().getCoordinates();
    int n = r.length - 1;
    int[] ei = new int[6 + 3 * (n + 2)];
    ei[0] = 1; ei[1] = 1007; ei[2] = 1; ei[3] = 1; ei[4] = 1006; ei[5] = n + 2;
    double[] o = new double[3 * (2 * (n + 1) + 5 * n)];
    int k = 0;
    for (int i = n; i >= 0; i--) k = put(o, k, r[i], from, i % n);
    for (int i = 0; i <= n; i++) k = put(o, k, r[i], to, i % n);
    for (int i = 0; i < n; i++) {
      k = put(o, k, r[i], from, i); k = put(o, k, r[i + 1], from, (i + 1) % n);
      k = put(o, k, r[i + 1], to, (i + 1) % n); k = put(o, k, r[i], to, i); k = put(o, k, r[i], from, i);
    }
    for (int f = 0; f < n + 2; f++) { // bottom and top rings have n + 1 vertices, side rings 5
      ei[6 + 3 * f] = 1 + 3 * (f < 2 ? f * (n + 1) : 2 * (n + 1) + 5 * (f - 2)); ei[7 + 3 * f] = 1003; ei[8 + 3 * f] = 1;
    }
    return new JGeometry(3008, g.srid, null, ei, o);
  }

  /** Writes vertex c at its height (index v of heights) into o at k; returns the next index. */
  private static int put(double[] o, int k, Coordinate c, double[] heights, int v) {
    o[k] = c.x; o[k + 1] = c.y; o[k + 2] = heights[Math.min(v, heights.length - 1)];
    return k + 3;
  }

  public static JGeometry extrusion(JGeometry g, double from, double to, Connection conn, boolean topDown, double tolerance, int slopeDim) {
    return extrusion(g, from, to, conn, topDown, tolerance);
  }

  public static JGeometry extrusion(JGeometry g, double[] from, double[] to, Connection conn, boolean topDown, double tolerance, int slopeDim) {
    return extrusion(g, from, to, conn, topDown, tolerance);
  }
}
