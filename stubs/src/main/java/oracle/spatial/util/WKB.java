// Stand-in for the database's spatial utilities: Well-Known Binary to and from SDO_GEOMETRY, read and written by JTS.
package oracle.spatial.util;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.spatial.geometry.JGeometry;
import oracle.sql.STRUCT;

import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.io.ParseException;
import org.locationtech.jts.io.WKBReader;
import org.locationtech.jts.io.WKBWriter;

public class WKB {
  public WKB() {
  }

  public Object toSTRUCT(byte[] wkb, Connection conn) throws GeometryExceptionWithContext, SQLException {
    Geometry g;
    try {
      g = new WKBReader(JGeometry.FACTORY).read(wkb);
    } catch (ParseException | RuntimeException e) {
      throw new GeometryExceptionWithContext("ORA-13199: invalid WKB", e.getMessage(),
          "[" + WKBWriter.toHex(java.util.Arrays.copyOf(wkb, Math.min(wkb.length, 40))) + "]");
    }
    return JGeometry.store(JGeometry.fromJTS(g, 0), conn);
  }

  public Object fromSTRUCT(STRUCT geom) throws GeometryExceptionWithContext, SQLException {
    JGeometry g = JGeometry.load(geom);
    return new WKBWriter(g.getDimensions()).write(g.toJTS());
  }
}
