package oracle.spatial.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import oracle.spatial.geometry.J3D_Geometry;
import oracle.spatial.geometry.JGeometry;
import oracle.spatial.type.SdoNumberArray;
import oracle.sql.ARRAY;
import oracle.sql.BLOB;
import oracle.sql.CLOB;
import oracle.sql.Datum;
import oracle.sql.NUMBER;
import oracle.sql.STRUCT;
import oracle.xml.parser.v2.DOMParser;

import org.w3c.dom.Node;

/**
 * Static entry points that convert between SDO_GEOMETRY STRUCTs and WKB, WKT, GML and KML, and run
 * 3D geometry operations. Most methods take SQL types (STRUCT, NUMBER, BLOB, CLOB) and pass
 * boolean options as the strings "TRUE" or "FALSE".
 */
public class Adapters
{
  /**
   * Shared by every default-connection overload. It is set once in the static block and never
   * reassigned, and it may be null.
   */
  protected static final Connection m_conn;
  /**
   * One converter instance is shared by all callers of the WKB conversions.
   */
  protected static final WKB m_wkbAdapter;
  protected static final WKT m_wktAdapter;

  static {
    Connection conn = null;

    // Any failure to open the server-side default connection is swallowed, so m_conn stays null
    // outside that environment. Every overload that falls back to m_conn then gets a null
    // connection.
    try { conn = DriverManager.getConnection("jdbc:default:connection:"); } catch (Exception e) { }

    m_conn = conn;
    m_wkbAdapter = new WKB();
    m_wktAdapter = new WKT();
  }

  /**
   * Convert from WKB to SDOGEOMETRY STRUCT.
   * Use the default connection to convert.
   * @param wkb the WKB BLOB
   * @return the output SDOGEOMETRY STRUCT
   * @throws java.sql.SQLException
   */
  public static STRUCT wkbToSTRUCT(BLOB wkb) throws SQLException
  {
    return wkbToSTRUCT(wkb, m_conn);
  }

  /**
   * Convert from WKB to SDOGEOMETRY STRUCT.
   * Use the specified connection to convert.
   * @param wkb the WKB BLOB
   * @param conn the connection used to get the BLOB data and convert
   * @return the output SDOGEOMETRY STRUCT
   * @throws java.sql.SQLException
   */
  public static STRUCT wkbToSTRUCT(BLOB wkb, Connection conn) throws SQLException
  {
    // Converts the checked GeometryExceptionWithContext into an unchecked RuntimeException, so
    // callers only declare SQLException. The message keeps the specifics text.
    try {
      return wkbToSTRUCT2(wkb, conn);
    }
    catch (GeometryExceptionWithContext gewc) {
      throw new RuntimeException(gewc.toString() + ": " + gewc.getSpecifics());
    }
  }

  /**
   * Reads the whole BLOB into memory and then converts it. This works only for BLOBs shorter than
   * Integer.MAX_VALUE bytes, because the length is cast to int.
   */
  protected static STRUCT wkbToSTRUCT2(BLOB wkb, Connection conn) throws SQLException, GeometryExceptionWithContext
  {
    wkb.open(BLOB.MODE_READONLY);

    long wkbLength = wkb.length();
    long pos = 1L;
    // LOB offsets are 1-based, so reading starts at position 1 and covers the whole length.
    byte[] bytes_wkb = wkb.getBytes(pos, (int)wkbLength);

    // The LOB is closed before conversion, so a conversion failure cannot leave it open. A failure
    // in getBytes, however, leaves it open.
    wkb.close();
    wkb = null;

    return (STRUCT) m_wkbAdapter.toSTRUCT(bytes_wkb, conn);
  }

  /**
   * Convert from WKT to SDOGEOMETRY STRUCT.
   * Use the default connection to convert.
   * @param wkt the WKT CLOB
   * @return the output SDOGEOMETRY STRUCT
   * @throws java.sql.SQLException
   */
  public static STRUCT wktToSTRUCT(CLOB wkt) throws SQLException
  {
    return wktToSTRUCT(wkt, m_conn);
  }

  /**
   * Convert from WKT to SDOGEOMETRY STRUCT.
   * Use the specified connection to convert.
   * @param wkt the WKT CLOB
   * @param conn the connection used to get the CLOB data and convert
   * @return the output SDOGEOMETRY STRUCT
   * @throws java.sql.SQLException
   */
  public static STRUCT wktToSTRUCT(CLOB wkt, Connection conn) throws SQLException
  {
    try {
      return wktToSTRUCT2(wkt, conn);
    }
    catch (GeometryExceptionWithContext gewc) {
      throw new RuntimeException(gewc.toString() + ": " + gewc.getSpecifics());
    }
  }

  /**
   * Reads the whole CLOB as one string. The int cast limits this to fewer than Integer.MAX_VALUE
   * characters.
   */
  protected static STRUCT wktToSTRUCT2(CLOB wkt, Connection conn) throws SQLException, GeometryExceptionWithContext
  {
    wkt.open(CLOB.MODE_READONLY);

    long wktLength = wkt.length();
    long pos = 1L;
    String str_wkt = wkt.getSubString(pos, (int)wktLength);
    // getBytes() with no argument uses the JVM's default charset, so non-ASCII text depends on the
    // platform encoding.
    byte[] bytes_wkt = str_wkt.getBytes();

    wkt.close();
    wkt = null;

    return (STRUCT) m_wktAdapter.toSTRUCT(bytes_wkt, conn);
  }

  /**
   * Convert from WKT String to SDOGEOMETRY STRUCT.
   * Use the default connection to convert.
   * @param wkt the WKT String
   * @return the output SDOGEOMETRY STRUCT
   * @throws java.sql.SQLException
   */
  public static STRUCT wktToSTRUCT(String wkt) throws SQLException
  {
    return wktToSTRUCT(wkt, m_conn);
  }

  /**
   * Convert from WKT String to SDOGEOMETRY STRUCT.
   * Use the specified connection to convert.
   * @param wkt the WKT String
   * @param conn the connection used to convert
   * @return the output SDOGEOMETRY STRUCT
   * @throws java.sql.SQLException
   */
  public static STRUCT wktToSTRUCT(String wkt, Connection conn) throws SQLException
  {
    try {
      return wktToSTRUCT2(wkt, conn);
    }
    catch (GeometryExceptionWithContext gewc) {
      throw new RuntimeException(gewc.toString() + ": " + gewc.getSpecifics());
    }
  }

  /**
   * Passing a null wkt throws a NullPointerException on getBytes.
   */
  protected static STRUCT wktToSTRUCT2(String wkt, Connection conn) throws SQLException, GeometryExceptionWithContext
  {
    String str_wkt = wkt;
    byte[] bytes_wkt = str_wkt.getBytes();

    return (STRUCT) m_wktAdapter.toSTRUCT(bytes_wkt, conn);
  }

  /**
   * Convert from GML to SDOGEOMETRY STRUCT.
   * Use the default connection to convert. 
   * @param gml the GML string
   * @return the converted SDOGEOMETRY STRUCT
   * @throws java.sql.SQLException
   */
  public static STRUCT gmlToSTRUCT(String gml) throws SQLException
  {
    return gmlToSTRUCT(gml, m_conn);
  }

  /**
   * Convert from GML 3.1.1 to SDOGEOMETRY STRUCT.
   * Use the default connection to convert. 
   * @param gml the GML string
   * @return the converted SDOGEOMETRY STRUCT
   * @throws java.sql.SQLException
   */
  public static STRUCT gml311ToSTRUCT(String gml) throws SQLException
  {
    return gml311ToSTRUCT(gml, m_conn);
  }

  /**
   * Convert from KML to SDOGEOMETRY STRUCT.
   * Use the default connection to convert.
   * @param kml the KML string
   * @return the converted SDOGEOMETRY STRUCT
   * @throws java.sql.SQLException
   */
  public static STRUCT kmlToSTRUCT(String kml) throws SQLException
  {
    return kmlToSTRUCT(kml, m_conn);
  }

  /**
   * Buffer a geometry object by a specified distance with some parameters merged from SQL to JAVA
   * @param inGeoSTRUCT the input geometry
   * @param distance the buffer distance
   * @param tolerance the model tolerance
   * @param max_length the maximum segment length
   * @param arc_tolerance the arc tolerance
   * @return the buffered geometry
   * @throws java.sql.SQLException
   */
  public static STRUCT buffer(STRUCT inGeoSTRUCT, NUMBER distance, NUMBER tolerance, 
                              NUMBER max_length, NUMBER arc_tolerance) throws SQLException, Exception
  {   
        // The connection is opened only so the result can be stored. Any failure to open it is
        // rethrown unchanged.
        Connection conn = null;
        try {
        conn = DriverManager.getConnection("jdbc:default:connection:");
        } catch (Exception e) {throw e;
        }
        // The NUMBER arguments are unwrapped with doubleValue(), so a SQL NULL passed for any of
        // them throws a NullPointerException.
        JGeometry inGeo = JGeometry.load(inGeoSTRUCT); 
        JGeometry outGeo = null;
        try {
        outGeo = inGeo.buffer(distance.doubleValue(), tolerance.doubleValue(), max_length.doubleValue(), arc_tolerance.doubleValue());
        } catch (Exception e) { throw e; }
 
        return  JGeometry.store(outGeo, conn);   
    }
  
  /**
 * Do any two J3D_geometries contain any of the same region in space?.
 * @param inputSTRUCT1 the first geometry
 * @param inputSTRUCT2 the second geometry
 * @param dist         the tolerance
 * @return             "TRUE" if any point of intersection detected, otherwise "FALSE"
 */
      public static String anyInteract(STRUCT inputSTRUCT1, STRUCT inputSTRUCT2, NUMBER dist) throws Exception
{
  Connection conn = null;
  try {
  conn = DriverManager.getConnection("jdbc:default:connection:");
  } catch (Exception e) {throw e;
  }
  JGeometry inGeo1 = JGeometry.load(inputSTRUCT1);   
  JGeometry inGeo2 = JGeometry.load(inputSTRUCT2); 
  J3D_Geometry J3DGeo1;
   J3D_Geometry J3DGeo2;
   // A geometry with no element info is treated as a single point built from the point array. This
   // needs getPoint() to hold at least three values, so a 2D point fails here.
   if (inGeo1.getElemInfo() == null) {
        J3DGeo1 = new J3D_Geometry(inGeo1.getType(),inGeo1.getSRID(),inGeo1.getPoint()[0],inGeo1.getPoint()[1],inGeo1.getPoint()[2]);
      }     else {
      J3DGeo1 = new J3D_Geometry(inGeo1.getType(),inGeo1.getSRID(),inGeo1.getElemInfo(),inGeo1.getOrdinatesArray());
      }
    if (inGeo2.getElemInfo() == null) {
        J3DGeo2= new J3D_Geometry(inGeo2.getType(),inGeo2.getSRID(),inGeo2.getPoint()[0],inGeo2.getPoint()[1],inGeo2.getPoint()[2]);
      }     else {
      J3DGeo2 = new J3D_Geometry(inGeo2.getType(),inGeo2.getSRID(),inGeo2.getElemInfo(),inGeo2.getOrdinatesArray());
      }  
  boolean flag = false;
        try {
        flag =  J3DGeo1.anyInteract(J3DGeo2, dist.doubleValue());      
        } 
        catch (Exception e) {
           throw e;
        }
     // Returns the strings "TRUE" and "FALSE" for SQL callers rather than a boolean.
     if (flag) {return "TRUE";} else {return "FALSE";}
 
  }
  
       /**
   * Get the closest approach between two geometries.
   * @param inputSTRUCT1 the first geometry
   * @param inputSTRUCT2 the second geometry
   * @param tolerance allowable difference between the actual and computed solution
   * @return the distance between the two geometries, i.e. the smallest distance from
   * any point on the first geometry to any point on the second.
   */
  public static  NUMBER distance(STRUCT inputSTRUCT1, STRUCT inputSTRUCT2, NUMBER tolerance) throws Exception
  {
  Connection conn = null;
  try {
  conn = DriverManager.getConnection("jdbc:default:connection:");
  } catch (Exception e) {throw e;
  }
  JGeometry inGeo1 = JGeometry.load(inputSTRUCT1);   
  JGeometry inGeo2 = JGeometry.load(inputSTRUCT2);
  J3D_Geometry J3DGeo1;
  J3D_Geometry J3DGeo2;
  if (inGeo1.getElemInfo() == null) {
        J3DGeo1 = new J3D_Geometry(inGeo1.getType(),inGeo1.getSRID(),inGeo1.getPoint()[0],inGeo1.getPoint()[1],inGeo1.getPoint()[2]);
      } else {
      J3DGeo1 = new J3D_Geometry(inGeo1.getType(),inGeo1.getSRID(),inGeo1.getElemInfo(),inGeo1.getOrdinatesArray());
      }
    if (inGeo2.getElemInfo() == null) {
        J3DGeo2 = new J3D_Geometry(inGeo2.getType(),inGeo2.getSRID(),inGeo2.getPoint()[0],inGeo2.getPoint()[1],inGeo2.getPoint()[2]);
      } else {
      J3DGeo2 = new J3D_Geometry(inGeo2.getType(),inGeo2.getSRID(),inGeo2.getElemInfo(),inGeo2.getOrdinatesArray());
      }
          // Wraps the double distance in an Oracle NUMBER so SQL can receive it.
          NUMBER dist_N = null;
        try {
        double distance =  J3DGeo1.distance(J3DGeo2, tolerance.doubleValue());
        dist_N = new NUMBER(distance); 
       } catch (Exception e) {throw e;
        }
return dist_N;
  
  }
  
      /**
   * Compute the length of a geometry.
   * @param inputSTRUCT1 the input geometry
   * @param dim the dimension to measure in
   * @param tolerance the model tolerance
   * @return the length
   */
  public static  NUMBER length(STRUCT inputSTRUCT1, NUMBER dim, NUMBER tolerance) throws Exception
  {
  Connection conn = null;
  try {
  conn = DriverManager.getConnection("jdbc:default:connection:");
  } catch (Exception e) {throw e;
  }
  JGeometry inGeo1 = JGeometry.load(inputSTRUCT1);   
 
  J3D_Geometry J3DGeo1;
   
  if (inGeo1.getElemInfo() == null) {
        J3DGeo1 = new J3D_Geometry(inGeo1.getType(),inGeo1.getSRID(),inGeo1.getPoint()[0],inGeo1.getPoint()[1],inGeo1.getPoint()[2]);
      } else {
      J3DGeo1 = new J3D_Geometry(inGeo1.getType(),inGeo1.getSRID(),inGeo1.getElemInfo(),inGeo1.getOrdinatesArray());
      }
 
          NUMBER length_N = null;
        try {
        // The dim argument is narrowed to int with intValue().
        double length =  J3DGeo1.length(dim.intValue(), tolerance.doubleValue());
        length_N = new NUMBER(length); 
       } catch (Exception e) {throw e;
        }
return length_N;
  
  }


   /**
   * Compute the area of a geometry.
   * @param inputSTRUCT1 the input geometry
   * @param tolerance model tolerance
   * @return the area
   */
  public static NUMBER area(STRUCT inputSTRUCT1, NUMBER tolerance) throws Exception
  {
    
  Connection conn = null;
  try {
  conn = DriverManager.getConnection("jdbc:default:connection:");
  } catch (Exception e) {throw e;
  }
  JGeometry inGeo1 = JGeometry.load(inputSTRUCT1);   
  
  J3D_Geometry J3DGeo1;
   
  if (inGeo1.getElemInfo() == null) {
        J3DGeo1 = new J3D_Geometry(inGeo1.getType(),inGeo1.getSRID(),inGeo1.getPoint()[0],inGeo1.getPoint()[1],inGeo1.getPoint()[2]);
      } else {
      J3DGeo1 = new J3D_Geometry(inGeo1.getType(),inGeo1.getSRID(),inGeo1.getElemInfo(),inGeo1.getOrdinatesArray());
      }
 
          NUMBER area_N = null;
        try {
        double area =  J3DGeo1.area(tolerance.doubleValue());
        area_N = new NUMBER(area); 
       } catch (Exception e) {throw e;
        }
return area_N;
  
  }


   /**
   * Compute the volume of a solid
   * @param inputSTRUCT1 the STRUCT containing the geometry object
   * @param tolerance the model tolerance
   * @return the solid volume
   */
  public static NUMBER volume(STRUCT inputSTRUCT1, NUMBER tolerance) throws Exception
  {
    
  Connection conn = null;
  try {
  conn = DriverManager.getConnection("jdbc:default:connection:");
  } catch (Exception e) {throw e;
  }
  JGeometry inGeo1 = JGeometry.load(inputSTRUCT1);   
  
  J3D_Geometry J3DGeo1;
   
  if (inGeo1.getElemInfo() == null) {
        J3DGeo1 = new J3D_Geometry(inGeo1.getType(),inGeo1.getSRID(),inGeo1.getPoint()[0],inGeo1.getPoint()[1],inGeo1.getPoint()[2]);
      } else {
      J3DGeo1 = new J3D_Geometry(inGeo1.getType(),inGeo1.getSRID(),inGeo1.getElemInfo(),inGeo1.getOrdinatesArray());
      }
 
          NUMBER volume_N = null;
        try {
        // The local is named area but holds the volume result.
        double area =  J3DGeo1.volume(tolerance.doubleValue());
        volume_N= new NUMBER(area); 
       } catch (Exception e) {throw e;
        }
return volume_N;
  
  }

        /**
   * Validate a geometry with options for amount of output.
   * @param inputSTRUCT1 the input geometry
   * @param concise "TRUE" for verbose validation
   * @param tolerance model tolerance
   * @return "TRUE" if valid.  Otherwise the error number followed by the
   * labelled indexes (Point, Edge, Ring, Polygon, Comp-Surf, Solid, Multi) of the invalid element.
   */
  public static String validateGeom(STRUCT inputSTRUCT1, String concise, NUMBER tolerance) throws Exception
  {

  Connection conn = null;
  try {
  conn = DriverManager.getConnection("jdbc:default:connection:");
  } catch (Exception e) {throw e;
  }
  JGeometry inGeo1 = JGeometry.load(inputSTRUCT1);   
 
  J3D_Geometry J3DGeo1;
   
  if (inGeo1.getElemInfo() == null) {
        J3DGeo1 = new J3D_Geometry(inGeo1.getType(),inGeo1.getSRID(),inGeo1.getPoint()[0],inGeo1.getPoint()[1],inGeo1.getPoint()[2]);
      } else {
      J3DGeo1 = new J3D_Geometry(inGeo1.getType(),inGeo1.getSRID(),inGeo1.getElemInfo(),inGeo1.getOrdinatesArray());
      }
        String val_return = "";
       try {
           // Any concise value other than the exact, case-sensitive "TRUE" selects non-verbose
           // validation. A null concise throws a NullPointerException.
           boolean verb = false;
           if (concise.equals("TRUE")) {
           verb = true;
           } else {
           verb = false;
           }
        val_return =  J3DGeo1.validate(verb,tolerance.doubleValue());
       } catch (Exception e) {throw e;
        } 
       // Any result starting with "TRUE" collapses to exactly "TRUE". The result must be at least
       // 4 characters long, or substring throws.
       if (val_return.substring(0,4).equals("TRUE")) {
       return "TRUE";
       }
       // The error number is taken to be the first five characters. The index list is taken to
       // follow the first ";".
       String reason = val_return.substring(0,5); // get the error number
       String mess = val_return.substring(val_return.indexOf(";")+1); // strip it into the indices
       String mess2 = "";
        int detect = 0;
        int count = 0;
        String nums = mess;
        // The output starts with the error number and a space, for example "13349 ".
        mess2 = mess2.concat(reason).concat(" ");
        // Each loop pass consumes one comma-separated index and labels it by its position: the
        // first is Point, the second Edge, and so on up to Multi. For example, ";x,3,7" gives
        // "Point:3,Edge:7,". Positions past the seventh get the number with no label.
        while ((nums.indexOf(",")) !=  -1) {
        int detect2 = nums.indexOf(",");
        nums = nums.substring(detect2+1);
        detect2 =  nums.indexOf(",");
        if (detect2 == -1) { 
        detect = Integer.valueOf(nums);
        } else {
        // The text before the next comma must parse as an int, or Integer.valueOf throws
        // NumberFormatException.
        String leftorbits = nums.substring(0,(nums.indexOf(",")));
        detect = Integer.valueOf(leftorbits); 
        // This keeps the leading comma, so the next pass's indexOf finds it and skips to the
        // following value.
        nums = nums.substring(nums.indexOf(","));
       }
        switch (count+1) {
        case 1: mess2 = mess2.concat("Point:");
        break;
        case 2: mess2 = mess2.concat("Edge:");
        break;
        case 3: mess2 = mess2.concat("Ring:");
        break;
        case 4: mess2 = mess2.concat("Polygon:");
        break;
        case 5: mess2 = mess2.concat("Comp-Surf:");
        break;
        case 6: mess2 = mess2.concat("Solid:");
        break;
        case 7: mess2 = mess2.concat("Multi:");
        break;
        }
       
        // Every index is followed by a comma, including the last one.
        mess2 = mess2.concat(String.valueOf(detect)).concat(",");
        count++;
        }
   
        
     return mess2;
       
  }

  /**
   * Find the closest points between two 3D geometries.
   * @param inputSTRUCT1 the first geometry
   * @param inputSTRUCT2 the second geometry
   * @param tolerance model tolerance
   * @return a line joining the two closest points found.
   */
  public static STRUCT closestPoints(STRUCT inputSTRUCT1, STRUCT inputSTRUCT2, NUMBER tolerance) throws Exception
{
  Connection conn = null;
  try {
  conn = DriverManager.getConnection("jdbc:default:connection:");
  } catch (Exception e) {throw e;
  }
  JGeometry inGeo1 = JGeometry.load(inputSTRUCT1);   
  JGeometry inGeo2 = JGeometry.load(inputSTRUCT2); 
  J3D_Geometry J3DGeo1;
   J3D_Geometry J3DGeo2;
   if (inGeo1.getElemInfo() == null) {
        J3DGeo1 = new J3D_Geometry(inGeo1.getType(),inGeo1.getSRID(),inGeo1.getPoint()[0],inGeo1.getPoint()[1],inGeo1.getPoint()[2]);
      }     else {
      J3DGeo1 = new J3D_Geometry(inGeo1.getType(),inGeo1.getSRID(),inGeo1.getElemInfo(),inGeo1.getOrdinatesArray());
      }
    if (inGeo2.getElemInfo() == null) {
        J3DGeo2= new J3D_Geometry(inGeo2.getType(),inGeo2.getSRID(),inGeo2.getPoint()[0],inGeo2.getPoint()[1],inGeo2.getPoint()[2]);
      }     else {
      J3DGeo2 = new J3D_Geometry(inGeo2.getType(),inGeo2.getSRID(),inGeo2.getElemInfo(),inGeo2.getOrdinatesArray());
      }  
        try {
              // Expects closestPoints to return at least two J3D_Geometry points, each with at
              // least three ordinates. It reads the x, y and z values of each.
              ArrayList results =  J3DGeo1.closestPoints(J3DGeo2, tolerance.doubleValue()); 
              J3D_Geometry alphaPoint = (J3D_Geometry) results.get(0);
              J3D_Geometry betaPoint = (J3D_Geometry) results.get(1);
              double[] ab_points = new double[6];
              int[] ab_info = new int[3];
              ab_points[0] = alphaPoint.getOrdinatesArray()[0];
              ab_points[1]= alphaPoint.getOrdinatesArray()[1];
              ab_points[2] = alphaPoint.getOrdinatesArray()[2];
              ab_points[3] = betaPoint.getOrdinatesArray()[0];
              ab_points[4]= betaPoint.getOrdinatesArray()[1];
              ab_points[5] = betaPoint.getOrdinatesArray()[2];
              // The element info triple (1, 1, 2) is offset 1, etype 1, interpretation 2.
              ab_info[0] = 1;
              ab_info[1] = 1;
              ab_info[2] = 2;
              // single straight line element joining the two points
              J3D_Geometry betatimesalpha = new J3D_Geometry(5,alphaPoint.getSRID(),ab_info,ab_points);
              // This is stored with m_conn rather than the local conn, so it fails when the static
              // connection could not be opened.
              return JGeometry.store(betatimesalpha, m_conn);
       } catch (Exception e) {throw e;
        }

  
  }
    
  
    /**
 * Apply affine transformations to a geometry.
 * @param inGeo the input geometry
 * @param tr1 "TRUE" to translate
 * @param tx translation along x
 * @param ty translation along y
 * @param tz translation along z
 * @param tr2 "TRUE" to scale
 * @param scalePoint the scaling point
 * @param sx scale factor along x
 * @param sy scale factor along y
 * @param sz scale factor along z
 * @param rt1 "TRUE" to rotate
 * @param rotatePoint the rotation point
 * @param rotV the rotation line
 * @param rotA the rotation angle
 * @param coordsys the rotation direction
 * @param tr3 "TRUE" to shear
 * @param m1 shear factor
 * @param m2 shear factor
 * @param m3 shear factor
 * @param m4 shear factor
 * @param m5 shear factor
 * @param m6 shear factor
 * @param tr4 "TRUE" to reflect
 * @param first_point the reflection point
 * @param final_point the reflection line
 * @param mode the reflection mode
 * @param tr5 "TRUE" for plane reflection
 * @param normal the plane normal
 * @param planeOffset the plane offset
 * @return the transformed geometry
 * @throws java.lang.Exception
 */
 public static STRUCT affineTransforms(STRUCT inGeo,String tr1,NUMBER tx, NUMBER ty,  NUMBER tz, String tr2, STRUCT scalePoint, NUMBER sx, NUMBER sy, NUMBER sz, 
                                       String rt1, STRUCT rotatePoint, STRUCT rotV, NUMBER rotA ,NUMBER coordsys, String tr3, NUMBER m1, NUMBER m2,
                                       NUMBER m3,NUMBER m4,NUMBER m5,NUMBER m6, String tr4,STRUCT first_point, STRUCT final_point, NUMBER mode,            
                                       String tr5, SdoNumberArray normal, SdoNumberArray planeOffset) throws Exception {
   
  Connection conn = null;
  try {
  conn = DriverManager.getConnection("jdbc:default:connection:");
  } catch (Exception e) {throw e;
  }
  JGeometry inGeo1 = JGeometry.load(inGeo); 
  JGeometry inGeo2 = null;
  // The optional reference geometries stay null when their STRUCT argument is null, and
  // affineTransforms receives that null.
  if (scalePoint == null) {inGeo2 = null;  } else {inGeo2 = JGeometry.load(scalePoint); }
  JGeometry inGeo3 = null;
  if (rotatePoint == null) {inGeo3 = null;  } else {inGeo3 = JGeometry.load(rotatePoint);} 
  JGeometry inGeo4 = null;
  if (rotV == null) {inGeo4 = null;  } else {inGeo4 = JGeometry.load(rotV);} 
  JGeometry inGeo5 = null;
  if (first_point == null) {inGeo5 = null;  } else {inGeo5 = JGeometry.load(first_point);} 
  JGeometry inGeo6 = null;
  if (final_point == null) {inGeo6= null;  } else {inGeo6 = JGeometry.load(final_point); }
  JGeometry outGeom = null;
  boolean tx1 = false;
  boolean tx2 = false;
  boolean tx3 = false;
  boolean tx4 = false;
  boolean tx5 = false;
  boolean tx6 = false;
  // Each flag is true only for the exact string "TRUE". A null flag string throws a
  // NullPointerException.
  if (tr1.equals("TRUE")) {tx1 = true;}
  if (tr2.equals("TRUE")) {tx2 = true;}
  if (rt1.equals("TRUE")) {tx3 = true;}
  if (tr3.equals("TRUE")) {tx4 = true;}
  if (tr4.equals("TRUE")) {tx5 = true;}
  if (tr5.equals("TRUE")) {tx6 = true;} 
 double[] offsetOrds = new double[1];
 double[] normalOrds = new double[3]; 
 // A plane is used only when both planeOffset and normal are given. Otherwise the offset and normal are
 // all zeros. normalOrds has three slots, so a normal with more than three values throws
 // ArrayIndexOutOfBoundsException.
 if (planeOffset != null && normal !=null) {offsetOrds[0] = planeOffset.getArray()[0].doubleValue(); for (int idc=0;idc<normal.length();idc++) {normalOrds[idc] = normal.getArray()[idc].doubleValue();}} 
 else {offsetOrds[0]= 0.0d; for (int idc=0;idc<3;idc++) {normalOrds[idc] = 0.0d;}} 
 try {
 // Every NUMBER argument is unwrapped here, including those for disabled transforms, so none of
 // them may be SQL NULL.
 outGeom =   inGeo1.affineTransforms(tx1, tx.doubleValue(), ty.doubleValue(), tz.doubleValue(), tx2, inGeo2, sx.doubleValue(), sy.doubleValue(), sz.doubleValue(),
                                             tx3, inGeo3, inGeo4, rotA.doubleValue(), coordsys.intValue(), tx4,
                                             m1.doubleValue(), m2.doubleValue(), m3.doubleValue(), m4.doubleValue(), m5.doubleValue(), m6.doubleValue(), tx5,
                                             inGeo5, inGeo6, mode.intValue(), tx6 ,normalOrds , offsetOrds); 
 } catch (Exception e) {throw e;
 }
 return JGeometry.store(outGeom, conn);
  }

    /**
   * Convert from GML to SDOGEOMETRY STRUCT
   * Use the specified namespace to convert. 
   * @param gml the GML string
   * @param namespace the NameSpace to use
   * @return the converted SDOGEOMETRY STRUCT
   * @throws java.sql.SQLException
   */ 
    public static STRUCT gmlToSTRUCT(String gml, String namespace) throws SQLException {
    // This sets static state on GML that any concurrent caller in the same JVM also sees. The
    // reset is not in a finally block, so an exception leaves the namespace and connection set.
    GML.setsrsNameSpace(namespace);
    GML.setConnection(m_conn);
    STRUCT temp = gmlToSTRUCT(gml,m_conn);
    GML.setsrsNameSpace(null);
    GML.setConnection(null);
    return temp;
    }

  /**
   * Convert from GML to SDOGEOMETRY STRUCT.
   * The geometry is stored with the default connection. 
   * @param gml the GML string
   * @param conn the connection
   * @return the converted SDOGEOMETRY STRUCT
   * @throws java.sql.SQLException
   */
  public static STRUCT gmlToSTRUCT(String gml, Connection conn) throws SQLException {
  // Parses the text into a DOM and converts its first child. Leading nodes before the root
  // element, such as comments, would be passed instead of the geometry element.
  DOMParser parser = new DOMParser();
  Reader reader = new StringReader(gml);
   try {
       parser.parse(reader);   
       Node node = parser.getDocument().getFirstChild();   
       JGeometry jg =  GML.fromNodeToGeometry(node);
       // The result is always stored with m_conn; the conn parameter is ignored.
       return JGeometry.store(jg, m_conn);    
       } catch (Exception e) {throw new RuntimeException(e.toString()); }
  }

  /**
   * Convert from GML to SDOGEOMETRY STRUCT.
   * Use the default connection to convert. 
   * @param gml the GML CLOB
   * @return the converted SDOGEOMETRY STRUCT
   * @throws java.sql.SQLException
   */
  public static STRUCT gmlToSTRUCT(CLOB gml) throws SQLException
  {
    // The CLOB is read whole into a string. Its length is cast to int.
    gml.open(CLOB.MODE_READONLY);

    long gmlLength = gml.length();
    long pos = 1L;
    String str_gml = gml.getSubString(pos, (int)gmlLength);

    gml.close();
    gml = null;

    return (STRUCT) gmlToSTRUCT(str_gml, m_conn);
  }

  /**
   * Convert from GML to SDOGEOMETRY STRUCT.
   * Use the specified namespace to convert.
   * @param gml the GML CLOB
   * @param namespace the NameSpace to use
   * @return the converted SDOGEOMETRY STRUCT
   * @throws java.sql.SQLException
   */
  public static STRUCT gmlToSTRUCT(CLOB gml, String namespace) throws SQLException
  {
    gml.open(CLOB.MODE_READONLY);

    long gmlLength = gml.length();
    long pos = 1L;
    String str_gml = gml.getSubString(pos, (int)gmlLength);

    gml.close();
    gml = null;

    return (STRUCT) gmlToSTRUCT(str_gml, namespace);
  }


  /**
   * Convert from GML 3.1.1 to SDOGEOMETRY STRUCT
   * Use the specified namespace to convert. 
   * @param gml the GML string
   * @param namespace the NameSpace to use
   * @return the converted SDOGEOMETRY STRUCT
   * @throws java.sql.SQLException
   */ 
    public static STRUCT gml311ToSTRUCT(String gml, String namespace) throws SQLException {
        // This sets static state on GML3g. A failure in the conversion skips the reset below.
        GML3g.setsrsNameSpace(namespace);
        GML3g.setConnection(m_conn);
        STRUCT temp = gml311ToSTRUCT(gml,m_conn);
        GML3g.setsrsNameSpace(null);
        GML3g.setConnection(null);
        return temp;
    }

    /**
   * Convert from GML 3.1.1 to SDOGEOMETRY STRUCT.
   * The geometry is stored with the default connection. 
   * @param gml the GML String
   * @param conn the connection
   * @return the converted SDOGEOMETRY STRUCT
   * @throws java.sql.SQLException
   */
    public static STRUCT gml311ToSTRUCT(String gml, Connection conn) throws SQLException {
  DOMParser parser = new DOMParser();
  Reader reader = new StringReader(gml);
   try {
       parser.parse(reader);   
       Node node = parser.getDocument().getFirstChild();   
       // The GML 3.1.1 variant differs from gmlToSTRUCT only in converting through GML3g.
       JGeometry jg =  GML3g.fromNodeToGeometry(node);
       // The conn parameter is ignored; the result is stored with m_conn.
       return JGeometry.store(jg, m_conn);    
       } catch (Exception e) {throw new RuntimeException(e.toString()); }
  }

    public static STRUCT gml311ToSTRUCT(CLOB gml) throws SQLException
  {
    gml.open(CLOB.MODE_READONLY);

    long gmlLength = gml.length();
    long pos = 1L;
    String str_gml = gml.getSubString(pos, (int)gmlLength);

    gml.close();
    gml = null;

    return (STRUCT) gml311ToSTRUCT(str_gml, m_conn);
  }

  /**
   * Convert from GML 3.1.1 to SDOGEOMETRY STRUCT.
   * Use the specified namespace to convert.
   * @param gml the GML CLOB
   * @param namespace the NameSpace to use
   * @return the converted SDOGEOMETRY STRUCT
   * @throws java.sql.SQLException
   */
  public static STRUCT gml311ToSTRUCT(CLOB gml, String namespace) throws SQLException
  {
    gml.open(CLOB.MODE_READONLY);

    long gmlLength = gml.length();
    long pos = 1L;
    String str_gml = gml.getSubString(pos, (int)gmlLength);

    gml.close();
    gml = null;

    return (STRUCT) gml311ToSTRUCT(str_gml, namespace);
  }
    
  /**
   * Convert from KML to SDOGEOMETRY STRUCT.
   * The geometry is stored with the default connection.
   * @param kml the KML String
   * @param conn the connection
   * @return the converted SDOGEOMETRY STRUCT
   * @throws java.sql.SQLException
   */
  public static STRUCT kmlToSTRUCT(String kml, Connection conn) throws SQLException
  {
    DOMParser parser = new DOMParser();
  Reader reader = new StringReader(kml);
   try {
       parser.parse(reader);   
       Node node = parser.getDocument().getFirstChild();   
       JGeometry jg =  KML.fromNodeToGeometry(node);
       // As with GML, the conn parameter is ignored and m_conn is used.
       return JGeometry.store(jg, m_conn);    
       } catch (Exception e) {throw new RuntimeException(e.toString()); }
    
  }

  /**
   * Convert from KML to SDOGEOMETRY STRUCT.
   * Use the default connection to convert. 
   * @param kml the KML CLOB
   * @return the converted SDOGEOMETRY STRUCT
   * @throws java.sql.SQLException
   */
  public static STRUCT kmlToSTRUCT(CLOB kml) throws SQLException
  {
    
      kml.open(CLOB.MODE_READONLY);

    long gmlLength = kml.length();
    long pos = 1L;
    String str_gml = kml.getSubString(pos, (int)gmlLength);

    kml.close();
    kml = null;

    return (STRUCT) kmlToSTRUCT(str_gml, m_conn);
  }

  /**
   * Convert from SDOGEOMETRY STRUCT to WKB.
   * Use the default connection to convert. 
   * @param geom the input SDOGEOMETRY STRUCT
   * @return the output WKB BLOB
   * @throws java.sql.SQLException
   */
  public static BLOB structToWkb(STRUCT geom) throws SQLException
  {
    return structToWkb(geom, m_conn);
  }

  /**
   * Convert from SDOGEOMETRY STRUCT to WKB.
   * Use the specified connection to convert. 
   * @param geom the input SDOGEOMETRY STRUCT
   * @param conn the connection used to convert. 
   * @return the output BLOB
   * @throws java.sql.SQLException
   */
  public static BLOB structToWkb(STRUCT geom, Connection conn) throws SQLException
  {
    try {
      return structToWkb2(geom, conn);
    }
    catch (GeometryExceptionWithContext gewc) {
      throw new RuntimeException(gewc.toString() + ": " + gewc.getSpecifics());
    }
  }

  /**
   * A null geometry gives a null BLOB. A non-null geometry needs a connection, because the
   * temporary LOB is created on it.
   */
  protected static BLOB structToWkb2(STRUCT geom, Connection conn) throws SQLException, GeometryExceptionWithContext
  {
    if (geom == null) {
      return null;
    }

    if (conn == null) { throw new RuntimeException("conn is null."); }

    try {
      byte[] wkb = (byte[]) m_wkbAdapter.fromSTRUCT(geom);

      // The temporary BLOB is cached and lasts for the session. It is closed, but not freed,
      // before being returned, so the caller owns its lifetime.
      BLOB temp = BLOB.createTemporary(conn, true, BLOB.DURATION_SESSION);
      temp.open(BLOB.MODE_READWRITE);

      OutputStream os = temp.getBinaryOutputStream();
      os.write(wkb);
      wkb = null;

      // The stream is flushed and closed before the LOB is closed, so all bytes are written when
      // temp.close() runs.
      os.flush();
      os.close();
      temp.close();

      return temp;
    }
    catch (IOException ioe) {
      throw new RuntimeException(ioe.toString());
    }
  }

  /**
   * Convert from SDOGEOMETRY STRUCT to WKT.
   * Use the default connection to convert. 
   * @param geom the input SDOGEOMETRY STRUCT
   * @return the output CLOB
   * @throws java.sql.SQLException
   */
  public static CLOB structToWkt(STRUCT geom) throws SQLException
  {
    return structToWkt(geom, m_conn);
  }

  /**
   * Convert from SDOGEOMETRY STRUCT to WKT.
   * @param geom the input SDOGEOMETRY STRUCT
   * @return the output WKT String, cut to at most 4000 characters
   * @throws java.sql.SQLException
   */
  public static String structToWktString(STRUCT geom) throws SQLException
  {
    try {
      return structToWktString2(geom);
    }
    catch (GeometryExceptionWithContext gewc) {
      throw new RuntimeException(gewc.toString() + ": " + gewc.getSpecifics());
    }
  }

  /**
   * Convert from SDOGEOMETRY STRUCT to WKT.
   * Use the specified connection to convert. 
   * @param geom the input SDOGEOMETRY STRUCT
   * @param conn the connection used to convert. 
   * @return the output WKT CLOB
   * @throws java.sql.SQLException
   */
  public static CLOB structToWkt(STRUCT geom, Connection conn) throws SQLException
  {
    try {
      return structToWkt2(geom, conn);
    }
    catch (GeometryExceptionWithContext gewc) {
      throw new RuntimeException(gewc.toString() + ": " + gewc.getSpecifics());
    }
  }

  protected static CLOB structToWkt2(STRUCT geom, Connection conn) throws SQLException, GeometryExceptionWithContext
  {
    if (geom == null) {
      return null;
    }

    if (conn == null) { throw new RuntimeException("conn is null."); }

    try {
      byte[] wkt = (byte[]) m_wktAdapter.fromSTRUCT(geom);

      CLOB temp = CLOB.createTemporary(conn, true, CLOB.DURATION_SESSION);
      temp.open(CLOB.MODE_READWRITE);
      // The ASCII stream writes the raw WKT bytes. This is enough because WKT text from the
      // adapter is written byte for byte.
      OutputStream os = temp.getAsciiOutputStream();
      os.write(wkt);
      wkt = null;

      os.flush();
      os.close();
      temp.close();

      return temp;
    }
    catch (IOException ioe) {
      throw new RuntimeException(ioe.toString());
    }
  }

  protected static String structToWktString2(STRUCT geom) throws SQLException, GeometryExceptionWithContext
  {
    if (geom == null) {
      return null;
    }

    byte[] wkt = (byte[]) m_wktAdapter.fromSTRUCT(geom);

    // Truncates to 4000 bytes, the limit of a SQL VARCHAR2 return. For example, 5000 bytes of WKT
    // return the first 4000. The byte cut and the default-charset decode can split a multibyte
    // character.
    if (wkt.length > 4000) {
      return new String(wkt,0,4000);
    }
    else {
      return new String(wkt);
    }
  }

  public static String validateWkt(CLOB wkt) {
    return validateWkt(wkt, m_conn);
  }

  /**
   * Returns "TRUE" if parsing succeeds, the Oracle error message plus context for a geometry
   * error, and "FALSE" for any other failure, including a null connection or null input.
   */
  public static String validateWkt(CLOB wkt, Connection conn) {
    try {
      STRUCT geom = wktToSTRUCT2(wkt, conn); return "TRUE";
    }
    catch (GeometryExceptionWithContext gewc) {
      return gewc.getOracleErrorMessage() + " " + gewc.getContext();
    }
    catch (Exception e) {
      return "FALSE";
    }
  }

  public static String validateWkt(String wkt) {
    return validateWkt(wkt, m_conn);
  }

  public static String validateWkt(String wkt, Connection conn) {
    try {
      STRUCT geom = wktToSTRUCT2(wkt, conn); return "TRUE";
    }
    catch (GeometryExceptionWithContext gewc) {
      return gewc.getOracleErrorMessage() + " " + gewc.getContext();
    }
    catch (Exception e) {
      return "FALSE";
    }
  }

  public static String validateWkb(BLOB wkb) {
    return validateWkb(wkb, m_conn);
  }

  public static String validateWkb(BLOB wkb, Connection conn) {
    try {
      STRUCT geom = wkbToSTRUCT2(wkb, conn); return "TRUE";
    }
    catch (GeometryExceptionWithContext gewc) {
      return gewc.getOracleErrorMessage() + " " + gewc.getContext();
    }
    catch (Exception e) {
      return "FALSE";
    }
  }
  
  //
  // Validate the geometries of a table column, writing each invalid row and a final row count to the output table.
  //
      public static NUMBER validate_layer_with_context_3D ( String tblname, String sdocols, String valout, NUMBER count,
                                                          String concise, NUMBER tolerance
                ) throws SQLException, Exception {

                ResultSet result = null;
                Statement stmt1 = null;
                PreparedStatement stmt2 = null;
                Statement stmt3 = null;
                Connection conn = null;
                String rowid=null;
                String result_string = null;
                String condensed_string = null;
                int j=0; // total number of records scanned
                int row_count=0; // within the loop, keep track of rows accumulated to commit
                // The commit interval comes from count. If it is 0 or negative, row_count never
                // equals it, and nothing commits until the end.
                int max_commit = count.intValue(); // the max number of rows to accumulate before commit

      try {
                conn = DriverManager.getConnection("jdbc:default:connection:");
      } catch (Exception e) {throw e; }
 

                try {
                // Autocommit is turned off so inserts commit only every max_commit rows and once
                // at the end.
                conn.setAutoCommit(false);
                // Table and column names are passed through DBMS_ASSERT before being concatenated
                // into SQL text.
                String tblName = qualifiedSqlName(conn, tblname);
                String sdoCols = qualifiedSqlName(conn, sdocols);
                String valOut = qualifiedSqlName(conn, valout);
                stmt1 = conn.createStatement();

                String sqlString1 = new String();
                sqlString1 = "SELECT rowid, "+sdoCols+"  FROM "+tblName+"";
                result = stmt1.executeQuery(sqlString1);
                STRUCT inputSTRUCT1 = null;
                Object inputOBJECT2 = null;
                while  ( result.next() ) {
                    j++;
                    rowid = result.getString(1);
                    inputOBJECT2 = null;
                    inputOBJECT2 = result.getObject(2);
                    inputSTRUCT1 = (STRUCT)inputOBJECT2;
                    result_string = validateGeom(inputSTRUCT1,concise,tolerance);
                    condensed_string = result_string;
 
                    // Only invalid rows are inserted. The validateGeom result must be at least 4
                    // characters long.
                    if ( !(condensed_string.substring(0,4).equals("TRUE") )) {
                        // The insert statement is prepared lazily, on the first invalid row, and
                        // reused for every later one.
                        if (stmt2 == null) {
                            String sqlString2 = "INSERT INTO "+valOut+" VALUES (CHARTOROWID(?), ?)";
                            stmt2 = conn.prepareStatement(sqlString2);
                        }
                        stmt2.setString(1, rowid);
                        stmt2.setString(2, result_string);
                        stmt2.executeUpdate();
                    }
                    // Every scanned row counts toward the commit interval, not only the inserted
                    // ones.
                    row_count++;
                    if (row_count == max_commit) {
                        conn.commit();
                        row_count = 0;
                    }
                }

                // show the total number of records scanned
                stmt3 = conn.createStatement();
                String sqlString3 = new String();
                // A final summary row holds a NULL rowid and the total count scanned.
                sqlString3 = "INSERT INTO "+valOut+" VALUES (NULL, 'Rows Processed " + String.valueOf(j)+"')";
                stmt3.executeUpdate(sqlString3);

                conn.commit();

                }catch (java.sql.SQLException e) { throw e; }
                finally {
                    try {
                    if (result != null) {
                        result.close();
                        result = null;
                    }
                    if (stmt3 != null) {
                        stmt3.close();
                    }
                    if (stmt2 != null) {
                        stmt2.close();
                    }
                    if (stmt1 != null) {
                        stmt1.close();
                    }
                    // Closes the default connection that was opened for this call. Exceptions from
                    // the close path are only printed.
                    conn.close();
                    } catch (java.sql.SQLException e) { System.out.println(e.getMessage()); }
                }
                // Returns the number of rows scanned.
                return new NUMBER(j);
            }

  private static String qualifiedSqlName(Connection conn, String name) throws SQLException {
    // Returns the name checked by DBMS_ASSERT.QUALIFIED_SQL_NAME. An invalid name makes the query
    // raise a SQLException.
    PreparedStatement ps = conn.prepareStatement("SELECT SYS.DBMS_ASSERT.QUALIFIED_SQL_NAME(?) FROM DUAL");
    try {
      ps.setString(1, name);
      ResultSet rs = ps.executeQuery();
      try {
        rs.next();
        return rs.getString(1);
      } finally {
        rs.close();
      }
    } finally {
      ps.close();
    }
  }
  
        public static STRUCT centroid_3d(STRUCT inputSTRUCT1, NUMBER tolerance) throws Exception,SQLException {
  Connection conn = null;
  try {
  conn = DriverManager.getConnection("jdbc:default:connection:");
  } catch (Exception e) {throw e;
  }
  JGeometry inGeo1 = JGeometry.load(inputSTRUCT1);    
  J3D_Geometry J3DGeo1;
   if (inGeo1.getElemInfo() == null) {
        J3DGeo1 = new J3D_Geometry(inGeo1.getType(),inGeo1.getSRID(),inGeo1.getPoint()[0],inGeo1.getPoint()[1],inGeo1.getPoint()[2]);
      }     else {
      J3DGeo1 = new J3D_Geometry(inGeo1.getType(),inGeo1.getSRID(),inGeo1.getElemInfo(),inGeo1.getOrdinatesArray());
      }
      J3D_Geometry centroid = null;
      try {
      centroid = J3DGeo1.centroid3d(tolerance.doubleValue());
      } catch (Exception e) {throw e;}
      // A null centroid is returned as SQL NULL rather than stored.
      if (centroid == null) {return null; }
      
      // The centroid is stored as a 3D point built from its first three ordinates.
      return JGeometry.store(new JGeometry(centroid.getOrdinatesArray()[0],centroid.getOrdinatesArray()[1],centroid.getOrdinatesArray()[2],centroid.getSRID()),conn);


  }
  
   public static STRUCT extrusion1(STRUCT inputSTRUCT1, SdoNumberArray start, SdoNumberArray end, String topDown, NUMBER tolerance) throws Exception,SQLException {
  Connection conn = null;
  try {
  conn = DriverManager.getConnection("jdbc:default:connection:");
  } catch (Exception e) {throw e;
  }
  JGeometry inGeo1 = JGeometry.load(inputSTRUCT1);  
   JGeometry outputGeo = null;
   double[] s1 = new double[start.length()];
    double[] s2 = new double[end.length()];
      try {
      
      boolean flag = false;
           if (topDown.equals("TRUE")) {
           flag = true;
           } 
           // A single start value selects the scalar extrusion. In that case only the first end
           // value is used.
           if (start.length() == 1) {
           outputGeo = J3D_Geometry.extrusion(inGeo1,start.getArray()[0].doubleValue(),end.getArray()[0].doubleValue(),conn,flag,tolerance.doubleValue());
           } else {
           
              // In the array form, start and end are copied in full and may differ in length.
              for (int i=0; i<start.length(); i++) {
              s1[i] = start.getArray()[i].doubleValue();  
              }
              for (int j=0; j<end.length(); j++) {
              s2[j] = end.getArray()[j].doubleValue();
              }
            
            outputGeo = J3D_Geometry.extrusion(inGeo1,s1,s2,conn,flag,tolerance.doubleValue());
            } 
      } catch (Exception e) {throw e;}
      
      return JGeometry.store(outputGeo,conn);


  }

      public static STRUCT extrusion2(STRUCT inputSTRUCT1, SdoNumberArray start, SdoNumberArray end, NUMBER tolerance, NUMBER slope_dim) throws Exception,SQLException {
  Connection conn = null;
  try {
  conn = DriverManager.getConnection("jdbc:default:connection:");
  } catch (Exception e) {throw e;
  }
  JGeometry inGeo1 = JGeometry.load(inputSTRUCT1);  
   JGeometry outputGeo = null;
   double[] s1 = new double[start.length()];
    double[] s2 = new double[end.length()];
      try {
      
      boolean flag = false;
           // This constant comparison is always false, so extrusion2 always extrudes with the flag
           // false.
           if ("FALSE".equals("TRUE")) {
           flag = true;
           } 
           if (start.length() == 1) {
           outputGeo = J3D_Geometry.extrusion(inGeo1,start.getArray()[0].doubleValue(),end.getArray()[0].doubleValue(),conn,flag,tolerance.doubleValue(),slope_dim.intValue());
           } else {
           
              for (int i=0; i<start.length(); i++) {
              s1[i] = start.getArray()[i].doubleValue();  
              }
              for (int j=0; j<end.length(); j++) {
              s2[j] = end.getArray()[j].doubleValue();
              }
            
            outputGeo = J3D_Geometry.extrusion(inGeo1,s1,s2,conn,flag,tolerance.doubleValue(),slope_dim.intValue());
            } 
      } catch (Exception e) {throw e;}
      
      return JGeometry.store(outputGeo,conn);


  }
  
         public static STRUCT ringUnionApprox(STRUCT inputSTRUCT1, NUMBER tolerance) throws Exception,SQLException {
  Connection conn = null;
  try {
  conn = DriverManager.getConnection("jdbc:default:connection:");
  } catch (Exception e) {throw e;
  }
  JGeometry inGeo1 = JGeometry.load(inputSTRUCT1);    
      JGeometry outputGeo = null;
      try {
     outputGeo = Util.ringUnion(inGeo1, tolerance.doubleValue());
      } catch (Exception e) {throw e;}
      
      return JGeometry.store(outputGeo,conn);

  }

  /**
 * Obtain the element specified by the given label
 * @param inputSTRUCT1 the input geometry
 * @param label alphanumeric label for component search
 * @return component  object
 */
public static STRUCT extract3d(STRUCT inputSTRUCT1, String label) throws Exception {
  Connection conn = null;
  try {
  conn = DriverManager.getConnection("jdbc:default:connection:");
  } catch (Exception e) {throw e;
  }
   JGeometry inGeo1 = null;
  // A null input leaves inGeo1 null, and the getElemInfo call below then throws a
  // NullPointerException.
  if (inputSTRUCT1 == null) {inGeo1 = null;  } else {inGeo1 = JGeometry.load(inputSTRUCT1); }
  J3D_Geometry J3DGeo1;
   if (inGeo1.getElemInfo() == null) {
        J3DGeo1 = new J3D_Geometry(inGeo1.getType(),inGeo1.getSRID(),inGeo1.getPoint()[0],inGeo1.getPoint()[1],inGeo1.getPoint()[2]);
      }     else {
      J3DGeo1 = new J3D_Geometry(inGeo1.getType(),inGeo1.getSRID(),inGeo1.getElemInfo(),inGeo1.getOrdinatesArray());
      }
    J3D_Geometry extract = null;
      try {
       extract = J3DGeo1.getElementByLabel(label);
      } catch (Exception e) {throw e;}
      return JGeometry.store(extract,conn);


  }

  public static String inside3d(STRUCT inputSTRUCT1, STRUCT inputSTRUCT2, NUMBER tolerance) throws Exception{
  Connection conn = null;
  try {
  conn = DriverManager.getConnection("jdbc:default:connection:");
  } catch (Exception e) {throw e;
  }
  JGeometry inGeo1 = JGeometry.load(inputSTRUCT1);   
  JGeometry inGeo2 = JGeometry.load(inputSTRUCT2); 
  J3D_Geometry J3DGeo1;
   J3D_Geometry J3DGeo2;
   if (inGeo1.getElemInfo() == null) {
        J3DGeo1 = new J3D_Geometry(inGeo1.getType(),inGeo1.getSRID(),inGeo1.getPoint()[0],inGeo1.getPoint()[1],inGeo1.getPoint()[2]);
      }     else {
      J3DGeo1 = new J3D_Geometry(inGeo1.getType(),inGeo1.getSRID(),inGeo1.getElemInfo(),inGeo1.getOrdinatesArray());
      }
    if (inGeo2.getElemInfo() == null) {
        J3DGeo2= new J3D_Geometry(inGeo2.getType(),inGeo2.getSRID(),inGeo2.getPoint()[0],inGeo2.getPoint()[1],inGeo2.getPoint()[2]);
      }     else {
      J3DGeo2 = new J3D_Geometry(inGeo2.getType(),inGeo2.getSRID(),inGeo2.getElemInfo(),inGeo2.getOrdinatesArray());
      }  
  boolean flag = false;
        try {
        flag =  J3DGeo1.inside3d(J3DGeo2,tolerance.doubleValue());      
        } 
        catch (Exception e) {
           throw e;
        }
     // Unlike anyInteract, this returns lowercase "true" and "false".
     if (flag) {return "true";} else {return "false";}


    
  }
  
     /**
      * One point record: dimension ordinates plus two int ids. It copies exactly x ordinates from
      * the source array.
      */
     static class Ptclass{
        protected double[] ords;
        protected int ptn_id;
        protected int pt_id;
        /**
         * Copies the ordinates, so later changes to ords_a do not alter this record.
         */
        Ptclass(double[] ords_a,int x, int ptn_id_a,int pt_id_a){
                ords = new double[x];
            for(int i=0;i<x;i++){
                       ords[i]=ords_a[i];
                   }
            	    ptn_id=ptn_id_a;
                        pt_id=pt_id_a;
                    }
    }
       /**
        * Reads rec records of big-endian data, each made of y0 doubles followed by two ints, so
        * each record is y0*8+8 bytes. For example, y0=3 gives 32 bytes. The buffer a is reused,
        * which is why Ptclass copies it.
        */
       public static void readpts(BLOB binx,int rec, int y0,Ptclass[] in) throws SQLException, IOException {
              DataInputStream dis = new DataInputStream(binx.getBinaryStream());
                   double[] a = new double[y0];
                    int point_t;
                       int prim_t;
                        for(int i=0;i<rec;i++){
                         for(int j=0;j<y0;j++){
                           a[j]=dis.readDouble();
                         }
                            point_t=dis.readInt();
                       prim_t=dis.readInt();
                   in[i]=new Ptclass(a,y0,point_t,prim_t);
                        }
   }
        
        public static void writepts(BLOB in,int rec, int y0,Ptclass[] pt) throws SQLException, IOException {
  // Writes the same record layout that readpts reads, starting at position 1L.
  DataOutputStream dos = new DataOutputStream(in.setBinaryStream(1L));
         for(int i=0;i<rec;i++){
             for(int j=0;j<y0;j++){
                 dos.writeDouble(pt[i].ords[j]);
               }
               dos.writeInt(pt[i].ptn_id);
               dos.writeInt(pt[i].pt_id);
             }
      dos.close();
   }
        
    public static BLOB pctrclip(STRUCT inputSTRUCT1,STRUCT cliplist_in, BLOB pointcloud,  NUMBER recs, NUMBER n_axis,BLOB dump, NUMBER dump1, NUMBER tol) throws SQLException,IOException, Exception{
     Connection conn = null;
   try {
      conn = DriverManager.getConnection("jdbc:default:connection:");
  } catch (Exception e) {throw e;
  }
   // The result is a session-duration temporary BLOB. If no point passes the filters, it is
   // returned empty.
   BLOB outBlob = BLOB.createTemporary(conn, true, BLOB.DURATION_SESSION);
   int dm = n_axis.intValue();
    double d_tl = tol.doubleValue();
       STRUCT slp = cliplist_in;
    int pointcount = recs.intValue();
        // Both arrays are sized to the declared record count. The pointcloud BLOB must hold at
        // least that many records, or readDouble throws EOFException.
        Ptclass[] ptcloud = new Ptclass[pointcount];
         Ptclass[] ptcloudo = new Ptclass[pointcount];
           
         readpts(pointcloud,pointcount,dm,ptcloud);           
         JGeometry inGeo1 = JGeometry.load(inputSTRUCT1);   
         J3D_Geometry J3DGeo1;
         if (inGeo1.getElemInfo() == null) {
                J3DGeo1 = new J3D_Geometry(inGeo1.getType(),inGeo1.getSRID(),inGeo1.getPoint()[0],inGeo1.getPoint()[1],inGeo1.getPoint()[2]);
                }     else {
               J3DGeo1 = new J3D_Geometry(inGeo1.getType(),inGeo1.getSRID(),inGeo1.getElemInfo(),inGeo1.getOrdinatesArray());
               }     
         double[] dlowrv=null;
         double[] dhirv=null;
         int idex=0;
         int jdex=0;
         if (slp != null) {
         Datum[] keys = slp.getOracleAttributes();
         // The clip list's first two attributes are low and high arrays of attribute bounds.
         dlowrv= ((ARRAY) keys[0]).getDoubleArray();
         dhirv =  ((ARRAY) keys[1]).getDoubleArray();
         if (dlowrv != null && dhirv != null ) {
              if (dlowrv.length < dhirv.length) {jdex = dlowrv.length;} else {
                    jdex = dhirv.length;
                     }
         idex = jdex;
         // Only the dimensions after x, y and z can be bounded. For example, with dm=5 and 4
         // bounds, only 2 are checked.
         if (jdex > (dm - 3)) {idex = dm - 3;}
         }
        }
         int reccount=0;
          for(int ix0 = 0;ix0 < pointcount;ix0++){
             int flag1=0;
                      // attrib bounds check
                       if (idex > 0) {
                            for (int tr = 0;tr < idex; tr++) {
                                // A point is rejected when any attribute falls outside its bound
                                // widened by the tolerance. The attribute at tr is compared with
                                // ordinate tr+3.
                                if (dlowrv[tr] > (ptcloud[ix0].ords[tr + 3] + d_tl) || (dhirv[tr] + d_tl < ptcloud[ix0].ords[tr + 3] )){flag1=1; break;}
                                }
                       }
                    
                    if (flag1==0) {
                  // Points that pass the attribute check are tested as 3D points (gtype 3001)
                  // against the clip geometry, using its SRID.
                  if (J3DGeo1.anyInteract(new J3D_Geometry(3001,J3DGeo1.getSRID(),ptcloud[ix0].ords[0],ptcloud[ix0].ords[1],ptcloud[ix0].ords[2]),d_tl)){
                       ptcloudo[reccount]=new Ptclass(ptcloud[ix0].ords,dm,ptcloud[ix0].ptn_id,ptcloud[ix0].pt_id);
                         reccount++;
                   }
            }
              }
   
         if(reccount>0){
              writepts(outBlob,reccount,dm,ptcloudo);  
        }
          return outBlob;
    }
   
}
