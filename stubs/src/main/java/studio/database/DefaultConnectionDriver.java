// Stand-in for the database's server-side JDBC driver: answers jdbc:default:connection:, the URL its Java stored procedures (002_util's Adapters) use, with the session's own connection.
package studio.database;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class DefaultConnectionDriver implements Driver {
  public static final String URL = "jdbc:default:connection:";

  static {
    try {
      DriverManager.registerDriver(new DefaultConnectionDriver());
    } catch (SQLException e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  /**
   * Plain SQL on the returned connection runs in an in-memory H2 database in Oracle mode, not in
   * the Oracle database itself.
   */
  public Connection connect(String url, Properties info) throws SQLException {
    return acceptsURL(url) ? DatabaseSession.connection() : null;
  }

  public boolean acceptsURL(String url) {
    return url != null && url.startsWith(URL);
  }

  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
    return new DriverPropertyInfo[0];
  }

  public int getMajorVersion() { return 1; }
  public int getMinorVersion() { return 0; }
  public boolean jdbcCompliant() { return false; }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException();
  }
}
