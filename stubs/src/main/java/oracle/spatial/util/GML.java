// Stand-in for the database's spatial utilities: GML (2 and 3 element forms) to SDO_GEOMETRY; the geometry is built by JTS.
package oracle.spatial.util;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import oracle.spatial.geometry.JGeometry;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class GML {
  protected static String srsNameSpace;
  protected static Connection connection;

  public static void setsrsNameSpace(String ns) { srsNameSpace = ns; }
  public static void setConnection(Connection conn) { connection = conn; }

  public static JGeometry fromNodeToGeometry(Node node) {
    return JGeometry.fromJTS(geometry(node), srid((Element) node));
  }

  /** SRID from the trailing number of srsName ("EPSG:4326", "urn:ogc:def:crs:EPSG::4326"), 0 when absent. */
  static int srid(Element e) {
    String s = e.getAttribute("srsName");
    int i = Math.max(s.lastIndexOf(':'), s.lastIndexOf('#'));
    return s.isEmpty() ? 0 : Integer.parseInt(s.substring(i + 1));
  }

  static String local(Node n) {
    return n.getLocalName() != null ? n.getLocalName() : n.getNodeName().substring(n.getNodeName().indexOf(':') + 1);
  }

  static List<Element> children(Element e) {
    List<Element> r = new ArrayList<>();
    for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element) r.add((Element) c);
    return r;
  }

  /** Point, LineString, LinearRing, Polygon, Multi* (GML 2/3, KML element names), by local name. */
  static Geometry geometry(Node node) {
    if (!(node instanceof Element)) throw new IllegalArgumentException("not a geometry element: " + node);
    Element e = (Element) node;
    GeometryFactory f = JGeometry.FACTORY;
    switch (local(e)) {
      case "Point": return f.createPoint(coords(e)[0]);
      case "LineString": return f.createLineString(coords(e));
      case "LinearRing": return f.createLinearRing(coords(e));
      case "Polygon": {
        LinearRing shell = null;
        List<LinearRing> holes = new ArrayList<>();
        for (Element c : children(e)) {
          String n = local(c);
          if (n.equals("outerBoundaryIs") || n.equals("exterior")) shell = f.createLinearRing(coords(c));
          else if (n.equals("innerBoundaryIs") || n.equals("interior")) holes.add(f.createLinearRing(coords(c)));
        }
        return f.createPolygon(shell, holes.toArray(new LinearRing[0]));
      }
      default: {
        List<Geometry> parts = new ArrayList<>();
        for (Element c : children(e)) {
          if (local(c).endsWith("Member") || local(c).endsWith("Members")) {
            for (Element m : children(c)) parts.add(geometry(m));
          } else if (!local(c).equals("name") && !local(c).equals("description")) {
            parts.add(geometry(c));
          }
        }
        switch (local(e)) {
          case "MultiPoint": return f.createMultiPoint(parts.toArray(new Point[0]));
          case "MultiLineString": case "MultiCurve": return f.createMultiLineString(parts.toArray(new LineString[0]));
          case "MultiPolygon": case "MultiSurface": return f.createMultiPolygon(parts.toArray(new Polygon[0]));
          default: return parts.size() == 1 ? parts.get(0) : f.buildGeometry(parts);
        }
      }
    }
  }

  /** Coordinates of the first coordinates/posList/pos content under e ("x,y[,z] ..." or "x y [z] ..."). */
  static Coordinate[] coords(Element e) {
    List<Coordinate> r = new ArrayList<>();
    collect(e, r);
    if (r.isEmpty()) throw new IllegalArgumentException("no coordinates in " + local(e));
    return r.toArray(new Coordinate[0]);
  }

  private static void collect(Element e, List<Coordinate> r) {
    String n = local(e);
    String text = e.getTextContent().trim();
    if (n.equals("coordinates")) {
      for (String t : text.split("\\s+")) r.add(coordinate(t.split(","), 0, t.split(",").length));
    } else if (n.equals("pos") || n.equals("posList")) {
      String[] v = text.split("\\s+");
      int dim = e.hasAttribute("srsDimension") ? Integer.parseInt(e.getAttribute("srsDimension")) : (n.equals("pos") ? v.length : 2);
      for (int i = 0; i + dim <= v.length; i += dim) r.add(coordinate(v, i, dim));
    } else {
      for (Element c : children(e)) collect(c, r);
    }
  }

  private static Coordinate coordinate(String[] v, int i, int dim) {
    return new Coordinate(Double.parseDouble(v[i]), Double.parseDouble(v[i + 1]), dim > 2 ? Double.parseDouble(v[i + 2]) : Double.NaN);
  }
}
