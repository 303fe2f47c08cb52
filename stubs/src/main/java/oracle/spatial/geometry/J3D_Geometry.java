// Stand-in for the database's spatial Java API: a 3D geometry; its operations are computed by JTS in the XY plane (Z kept on the coordinates).
package oracle.spatial.geometry;

import java.sql.Connection;
import java.util.ArrayList;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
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

  public double volume(double tolerance) {
    throw new UnsupportedOperationException("solid volume is not computed by this stand-in");
  }

  public boolean inside3d(J3D_Geometry other, double tolerance) {
    return other.toJTS().covers(toJTS());
  }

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

  public J3D_Geometry getElementByLabel(String label) {
    throw new UnsupportedOperationException("element labels are not handled by this stand-in");
  }

  public static JGeometry extrusion(JGeometry g, double from, double to, Connection conn, boolean topDown, double tolerance) {
    throw new UnsupportedOperationException("extrusion is not done by this stand-in");
  }

  public static JGeometry extrusion(JGeometry g, double[] from, double[] to, Connection conn, boolean topDown, double tolerance) {
    throw new UnsupportedOperationException("extrusion is not done by this stand-in");
  }

  public static JGeometry extrusion(JGeometry g, double from, double to, Connection conn, boolean topDown, double tolerance, int slopeDim) {
    throw new UnsupportedOperationException("extrusion is not done by this stand-in");
  }

  public static JGeometry extrusion(JGeometry g, double[] from, double[] to, Connection conn, boolean topDown, double tolerance, int slopeDim) {
    throw new UnsupportedOperationException("extrusion is not done by this stand-in");
  }
}
