// Stand-in for the database's spatial utilities: Well-Known Text to and from SDO_GEOMETRY, parsed and written by JTS.
package oracle.spatial.util;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.spatial.geometry.JGeometry;
import oracle.sql.STRUCT;

import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.io.ParseException;
import org.locationtech.jts.io.WKTReader;
import org.locationtech.jts.io.WKTWriter;

public class WKT {
  public WKT() {
  }

  public Object toSTRUCT(byte[] wkt, Connection conn) throws GeometryExceptionWithContext, SQLException {
    String text = new String(wkt);
    Geometry g;
    try {
      g = new WKTReader(JGeometry.FACTORY).read(text);
    } catch (ParseException | IllegalArgumentException e) {
      throw new GeometryExceptionWithContext("ORA-13199: invalid WKT", e.getMessage(),
          "[" + text.substring(0, Math.min(text.length(), 80)) + "]");
    }
    return JGeometry.store(JGeometry.fromJTS(g, 0), conn);
  }

  public Object fromSTRUCT(STRUCT geom) throws GeometryExceptionWithContext, SQLException {
    JGeometry g = JGeometry.load(geom);
    return new WKTWriter(g.getDimensions()).write(g.toJTS()).getBytes();
  }
}
