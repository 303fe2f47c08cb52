// Stand-in for the database's spatial utilities: the union of every polygon ring of a geometry, done by JTS.
package oracle.spatial.util;

import java.util.ArrayList;
import java.util.List;

import oracle.spatial.geometry.JGeometry;

import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.operation.union.UnaryUnionOp;

public class Util {
  /**
   * The tolerance is ignored here, unlike Oracle Spatial, where it is the distance within which
   * points count as equal.
   */
  public static JGeometry ringUnion(JGeometry geom, double tolerance) {
    Geometry g = geom.toJTS();
    List<Geometry> rings = new ArrayList<>();
    for (int i = 0; i < g.getNumGeometries(); i++) {
      if (!(g.getGeometryN(i) instanceof Polygon)) continue;
      Polygon p = (Polygon) g.getGeometryN(i);
      rings.add(JGeometry.FACTORY.createPolygon(p.getExteriorRing().getCoordinates()));
      for (int k = 0; k < p.getNumInteriorRing(); k++) rings.add(JGeometry.FACTORY.createPolygon(p.getInteriorRingN(k).getCoordinates()));
    }
    return JGeometry.fromJTS(UnaryUnionOp.union(rings), geom.getSRID());
  }
}
