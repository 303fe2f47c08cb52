// Stand-in for the database's spatial utilities: a geometry conversion error with the database error text and the input around the fault.
package oracle.spatial.util;

public class GeometryExceptionWithContext extends Exception {
  private final String oracleErrorMessage;
  private final String specifics;
  private final String context;

  public GeometryExceptionWithContext(String oracleErrorMessage, String specifics, String context) {
    super(oracleErrorMessage);
    this.oracleErrorMessage = oracleErrorMessage;
    this.specifics = specifics;
    this.context = context;
  }

  public String getOracleErrorMessage() { return oracleErrorMessage; }
  public String getSpecifics() { return specifics; }
  public String getContext() { return context; }

  public String toString() {
    return "GeometryExceptionWithContext: " + oracleErrorMessage + " " + context;
  }
}
