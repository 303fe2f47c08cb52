// Stand-in for the database's spatial utilities: KML geometry (WGS 84 longitude/latitude) to SDO_GEOMETRY; the geometry is built by JTS.
package oracle.spatial.util;

import oracle.spatial.geometry.JGeometry;

import org.w3c.dom.Node;

public class KML {
  public static JGeometry fromNodeToGeometry(Node node) {
    return JGeometry.fromJTS(GML.geometry(node), 4326);
  }
}
