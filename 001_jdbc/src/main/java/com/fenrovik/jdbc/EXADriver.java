package com.fenrovik.jdbc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.regexp.RE;

/**
 * FENROVIK implementation of JDBC Driver. Methods of this class
 * are used by the DriverManager so that the application can get
 * Connections to the specific database.
 */
public class EXADriver implements Driver {

    private final static String DRIVER_NAME = "EXASolution JDBC Driver";
    /**
     * Shared by all instances. It stays null until version.res is found, and each version accessor
     * retries loading while it is null.
     */
    private static Map versionInfo = null;
    private DebugLog debug = null;
    private String exaServer;
    private int exaPort;
    private Properties params;

    static {
        // Registering on class load makes Class.forName enough to make the driver available to
        // DriverManager. A registration failure is only printed, and the class still loads.
        try {
            DriverManager.registerDriver(new EXADriver());
            readVersionRC();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    public EXADriver() {
    }

    /**
     * Attempts to make a database connection to the given URL.  The driver
     * should return "null" if it realizes it is the wrong kind of driver
     * to connect to the given URL.  This will be common, as when the JDBC
     * driver manager is asked to connect to a given URL it passes
     * the URL to each loaded driver in turn.
     *
     * @param url a database url of the form
     *            <i>jdbc:EXA-subprotocol:subname</i>
     * @param info a list of arbitrary string tag/value pairs as
     *            connection arguments; normally at least a "user" and
     *            "password" property should be included
     * @return a Connection object that represents a connection to the URL
     * @exception SQLException if a database access error occurs
     */
    public synchronized Connection connect(String url, Properties info) throws SQLException {
        // Stays null when parseURL returns false, so connect returns null for URLs this driver
        // does not handle.
        DWAConnection conn = null;
        try {
            // parseURL fills params, exaServer and exaPort on this instance, and the lines below
            // read them.
            if (parseURL(url)) {
                // liste mit parametern updaten
                if (info != null) params.putAll(info);
                // Logging is enabled only by debug "1", which comes from an exa-debug URL, a
                // debug=1 option or info.
                if ("1".equals(params.getProperty("debug"))) {
                    openLog(params.getProperty("logdir"));
                }
                String username = params.getProperty("user");
                String password = params.getProperty("password");
                log("Version..: " + getVersionInfo());
                log("Protocol.: " + url);
                log("Server...: " + exaServer);
                log("Port.....: " + exaPort);
                log("Username.: " + username);
                conn = new DWAConnection(exaServer, exaPort, username, password, debug, params);
            }
        } catch (SQLException ex) {
            // The exception is logged and rethrown unchanged. log() does nothing while debug is
            // null.
            log(ex);
            throw ex;
        }
        return conn;
    }

    /**
     * Versucht logdatei zu öffnen.
     */
    private void openLog(String logDir) {
        try {
            // Sets a JVM-wide system property, and any failure to do so is ignored.
            System.setProperty("java.util.prefs.syncInterval", "2000000");
        } catch (Exception ex) {
        }
        try {
            // If the log cannot be created, debug stays null and all log() calls become no-ops.
            debug = new DebugLog(logDir);
        } catch (java.io.IOException ex) {
            System.err.println("Cannot create logfile!");
            debug = null;
        }

    }

    /**
     * Returns true if the driver thinks that it can open a connection
     * to the given URL.  Typically drivers will return true if they
     * understand the subprotocol specified in the URL and false if
     * they don't.
     *
     * @param url the URL of the database
     * @return true if this driver can connect to the given URL
     */
    public boolean acceptsURL(String url) {
        // Both forms, with and without the jdbc: prefix, are accepted. parseURL reads key=value
        // options only in the jdbc: form. A null url throws NullPointerException.
        return (url.startsWith("jdbc:exa:") || url.startsWith("jdbc:exa-debug:") || url.startsWith("exa:") || url.startsWith("exa-debug:"));

    }

    /**
     * Gets the driver's major version number. Initially this should be 1.
     *
     * @return this driver's major version number
     */
    public int getMajorVersion() {
        return getDWADriverMajorVersion();
    }

    /**
     * Gets the driver's major version number. Initially this should be 1.
     *
     * @return this driver's major version number
     */
    public static int getDWADriverMajorVersion() {
        // Returns 0 when version.res is missing, the key is absent or the value is not numeric.
        if (versionInfo == null) readVersionRC();
        if (versionInfo != null) {
            String ps = (String) versionInfo.get("PRODUCT_VERSION_MAJOR");
            if (ps != null) {
                try {
                    return Integer.parseInt(ps);
                } catch (Exception nfe) {
                    nfe.printStackTrace();
                }
            }
        }
        return 0;
    }

    /**
     * Gets the driver's minor version number. Initially this should be 0.
     *
     * @return this driver's minor version number
     */
    public int getMinorVersion() {
        return getDWADriverMinorVersion();
    }

    /**
     * Gets the driver's minor version number. Initially this should be 0.
     *
     * @return this driver's minor version number
     */
    public static int getDWADriverMinorVersion() {
        if (versionInfo == null) readVersionRC();
        if (versionInfo != null) {
            String ps = (String) versionInfo.get("PRODUCT_VERSION_MINOR");
            if (ps != null) {
                try {
                    return Integer.parseInt(ps);
                } catch (Exception nfe) {}
            }
        }
        return 0;
    }

    /**
     * Get the name of this driver
     *
     * @return the name of the driver
     */
    public static String getEXADriverName() {
        return DRIVER_NAME;
    }

    /**
     * Report whether the Driver is a genuine JDBC compliant driver.
     * A driver may only report "true" here if it passes the JDBC compliance
     * tests, otherwise it is required to return false.  JDBC compliance
     * requires full support for the JDBC API and full support for SQL 92
     * Entry Level.  It is expected that JDBC compliant drivers will be
     * available for all the major commercial databases.
     *
     * @return true if this driver is JDBC Compliant; false otherwise
     */
    public boolean jdbcCompliant() {
        return false;
    }

    /**
     * Gets information about the possible properties for this driver.
     * <p>
     * The getPropertyInfo method is intended to allow a generic GUI tool to
     * discover what properties it should prompt a human for in order to get
     * enough information to connect to a database.  Note that depending on
     * the values the human has supplied so far, additional values may become
     * necessary, so it may be necessary to iterate though several calls
     * to getPropertyInfo.
     *
     * @param url the URL of the database to which to connect
     * @param info a proposed list of tag/value pairs that will be sent on
     *           connect open
     * @return an array of DriverPropertyInfo objects describing possible
     *            properties.  This array may be an empty array if
     *            no properties are required
     */
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return DWAConnection.getDefaultProperties();
    }

    /**
     * Returns the revision text following "Revision:" in the bundled timestamp resource.
     */
    public static String getCompilationInfo() {
        try {
            // Each byte is read as one char. The text after the first "Revision:" is returned
            // trimmed. A missing resource or marker falls into the catch.
            InputStream is = Class.forName("com.fenrovik.jdbc.EXADriver").getClassLoader().getResourceAsStream("com/fenrovik/jdbc/timestamp");

            StringBuffer sb = new StringBuffer();
            int ch = is.read();
            while (ch != -1) {
                sb.append((char) ch);
                ch = is.read();
            }
            org.apache.regexp.RE r = new org.apache.regexp.RE("Revision:");
            String[] spl = r.split(sb.toString());
            return spl[1].trim();
        } catch (Exception e) {
            return "No info available.";
        }
    }

    /**
     * Parses the connection string.
     * JDBC style urls may carry options as opt=val after the port,
     * other urls an optional ping time.
     *
     * @param s the URL of the database to which to connect
     * @return true, if everything went ok. false otherwise
     * @exception SQLException if a database access error occurs
     */
    private boolean parseURL(String s) throws SQLException {
        String[] ssplit;
        boolean retVal = false;
        // set to 1 if the url starts with "jdbc"
        int j = 0;
        int i = 0;
        String tmp;

        // For example, "jdbc:exa:dbhost:1234:debug=1" splits into jdbc, exa, dbhost, 1234 and
        // debug=1.
        ssplit = TextUtil.split(":", s);
        if (ssplit != null) {
            if ("jdbc".equals(ssplit[i])) {
                j = 1;
                i++;
            }
            // Only exa or exa-debug sets retVal, so any other protocol makes the method return
            // false.
            if ("exa".equals(ssplit[i]) || "exa-debug".equals(ssplit[i])) {
                i = (i + 1);
                retVal = true;
                params = new Properties();
                params.setProperty("url", s);
                // debug=1 is set before options and info are applied, so either can override it.
                if ("exa-debug".equals(ssplit[i - 1])) params.setProperty("debug", "1");
            }

            // A missing host or port returns false, which makes connect return null instead of
            // throwing.
            if (ssplit.length <= i) return false;
            exaServer = ssplit[i++];

            if (ssplit.length <= i) return false;
            try {
                exaPort = Integer.parseInt(ssplit[i]);
                i = (i + 1);
            } catch (NumberFormatException nfe) {
                log("Port must be a numeric value. Got: " + ssplit[i]);
                return false;
            }

            if (j != 0) {
                // parameters follow jdbc rules
                while (i < ssplit.length) {
                    // Each option must be exactly one key=value pair. Text such as "flag" or
                    // "a=b=c" throws SQLException.
                    String[] ss = TextUtil.split("=", ssplit[i]);
                    if (ss != null && ss.length == 2) {
                        params.put(ss[0], ss[1]);
                    } else {
                        tmp = "Cannot parse option: " + ssplit[i];
                        log(tmp);
                        throw new SQLException(tmp);
                    }
                    i++;
                }
            }
            // standard rules: read out ping time
            else {
                int ping_time = -1;

                // optional fourth element: ping time
                if (ssplit.length > 3) {
                    int dh = Integer.parseInt(ssplit[3]);
                    if (dh < -1) throw new SQLException("Invalid connect string: bad ping time");
                    params.put("pingTime", new Integer(dh));
                }
            }
        }
        return retVal;
    }

    /**
     * Log a message.
     */
    private void log(Object s) {
        // Exceptions are passed in as well and logged through their toString().
        if (debug != null) debug.log(s.toString());
    }

    /**
     * Returns the protocol version.
     */
    public static int getProtocolVersion() {
        return DWAConnection.getProtocolVersion();
    }

    /**
     * Returns the driver version as major.minor.increment.
     */
    public static String getVersionInfo() {
        // The result has the form major.minor.increment. A missing key prints as "null" in its
        // slot.
        if (versionInfo == null) readVersionRC();
        if (versionInfo != null) {
            StringBuffer sb = new StringBuffer();
            sb.append(versionInfo.get("PRODUCT_VERSION_MAJOR"));
            sb.append(".");
            sb.append(versionInfo.get("PRODUCT_VERSION_MINOR"));
            sb.append(".");
            sb.append(versionInfo.get("PRODUCT_VERSION_INC_jdbc"));
            return sb.toString();
        }
        return "No version info available.";
    }

    /**
     * Reads the version infos from the version.res resource.
     */
    private static void readVersionRC() {
        String rcLine;
        BufferedReader br;
        String key;
        String val;

        try {
            // Matches lines such as versioninfo(KEY,"VALUE"). The first group is greedy, so a
            // value containing a comma splits at the last comma. Quotes are stripped only from the
            // value.
            org.apache.regexp.RE r = new org.apache.regexp.RE("^\\s*versioninfo\\((.*),(.*)\\)\\s*$");
            InputStream is = Class.forName("com.fenrovik.jdbc.EXADriver").getClassLoader().getResourceAsStream("com/fenrovik/jdbc/version.res");

            if (is == null) throw new Exception("File version.res missing.");

            // The map is assigned before reading, so a read error leaves it partly filled and
            // non-null, and it is never reloaded. All exceptions are swallowed.
            versionInfo = new HashMap();
            br = new BufferedReader(new InputStreamReader(is));
            rcLine = br.readLine();
            while (rcLine != null) {
                if (r.match(rcLine)) {
                    key = r.getParen(1);
                    val = r.getParen(2);
                    versionInfo.put(key, TextUtil.stripQuotes(val));
                }
                rcLine = br.readLine();
            }
        } catch (Exception e) {}
    }

    // JDBC 4.x methods that the Java 17 interfaces add (not offered unless written out here).
    public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException { throw new NotImplemented(debug, "getParentLogger"); }
}
