// Stand-in for the database's spatial utilities: GML 3.1.1 to SDO_GEOMETRY; the geometry is built by JTS.
package oracle.spatial.util;

import java.sql.Connection;

import oracle.spatial.geometry.JGeometry;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class GML3g {
  protected static String srsNameSpace;
  protected static Connection connection;

  public static void setsrsNameSpace(String ns) { srsNameSpace = ns; }
  public static void setConnection(Connection conn) { connection = conn; }

  public static JGeometry fromNodeToGeometry(Node node) {
    return JGeometry.fromJTS(GML.geometry(node), GML.srid((Element) node));
  }
}
