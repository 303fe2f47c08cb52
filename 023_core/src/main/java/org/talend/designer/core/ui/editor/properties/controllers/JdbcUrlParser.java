/*
 * Parses a JDBC connection string into a JdbcInfo holding a database type name, a guessed driver
 * class, host, port, database, schema and parameters. parse strips the "jdbc:" prefix and splits
 * off the subprotocol. URLs whose rest begins with "//", or Oracle thin URLs with "@//", go to
 * parseAsUri, which reads them through java.net.URI. SQL Server URLs and other shapes go to
 * parseLegacyFormat, which splits the text by hand for each subprotocol. Both paths share
 * parseQueryParams, the default-port table, the driver-class table and detectDbType, and the class
 * keeps no state between calls.
 */
package org.talend.designer.core.ui.editor.properties.controllers;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

/**
 * A utility class to parse various JDBC URL formats, including standard, simplified, and legacy forms.
 * It can extract host, port, database name, schema, driver class, and other parameters.
 */
public class JdbcUrlParser {

	/**
	 * Its constant name becomes the dbType string stored in JdbcInfo; UNKNOWN covers any
	 * subprotocol that detectDbType does not list.
	 */
	public enum DbType {
	    POSTGRESQL, MYSQL, MARIADB, ORACLE, SQL_SERVER, H2, CLICKHOUSE,
	    SNOWFLAKE, REDSHIFT, DB2, SQLITE, DERBY,TRINO, PRESTO,
	    UNKNOWN
	}
	
    /**
     * Data class to hold the parsed information from a JDBC URL.
     */
    public static class JdbcInfo {
        /**
         * Holds a DbType constant name such as POSTGRESQL, not the enum itself.
         */
        private final String dbType;   

		private final String driverClass;
        private final String host;
        /**
         * Stays -1 when neither the URL nor the default-port table supplies a port, for example
         * for sqlite or derby.
         */
        private final int port;
        private final String database;
        private final String schema;
        private final Map<String, String> parameters;
        
        public JdbcInfo(String dbType, String driverClass, String host, int port, String database, String schema, Map<String, String> parameters) {
            this.dbType = dbType;
        	this.driverClass = driverClass;
            this.host = host;
            this.port = port;
            this.database = database;
            this.schema = schema;
            // Map.copyOf makes the stored map unmodifiable and throws NullPointerException for a
            // null map or for any null key or value; parseQueryParams never produces null values.
            this.parameters = Map.copyOf(parameters);
        }

        public String getDbType() {
            return dbType;
        }
       
        public String getDriverClass() {
            return driverClass;
        }

        public String getHost() {
            return host;
        }

        public int getPort() {
            return port;
        }

        public String getDatabase() {
            return database;
        }

        public String getSchema() {
            return schema;
        }

        public Map<String, String> getParameters() {
            return parameters;
        }

        @Override
        public String toString() {
            return "JdbcInfo{" +
                    "dbType='" + dbType + "', " +
                    "driverClass='" + driverClass + '\'' +
                    ", host='" + host + '\'' +
                    ", port=" + port +
                    ", database='" + database + '\'' +
                    ", schema='" + schema + '\'' +
                    ", parameters=" + parameters +
                    '}';
        }
    }

    /**
     * Parses a JDBC URL string and extracts its components.
     *
     * @param jdbcUrl The JDBC URL to parse.
     * @return A {@link JdbcInfo} object with the parsed details.
     * @throws IllegalArgumentException if the URL is not a valid JDBC URL or cannot be parsed.
     */
    public static JdbcInfo parse(String jdbcUrl) throws IllegalArgumentException {
        // A null URL, or one without the "jdbc:" prefix, is rejected before any splitting.
        if (jdbcUrl == null || !jdbcUrl.startsWith("jdbc:")) {
            throw new IllegalArgumentException("Not a valid JDBC URL: " + jdbcUrl);
        }

        String remainder = jdbcUrl.substring("jdbc:".length());
        // "oracle:thin" contains a colon itself, so it is kept as one subprotocol
        int firstColon = remainder.startsWith("oracle:thin:") ? "oracle:thin".length() : remainder.indexOf(':');
        // A URL such as "jdbc:mysql" with no second colon has no subname to parse.
        if (firstColon == -1) {
            throw new IllegalArgumentException("Invalid JDBC URL format: " + jdbcUrl);
        }

        String subprotocol = remainder.substring(0, firstColon);
        String subname = remainder.substring(firstColon + 1);

        // Determine if the URL is in a standard URI-like format (e.g., //host:port/db)
        // or a legacy format (e.g., :port:sid).
        boolean isUriFormat = (subprotocol.equals("sqlserver") == false) &&
                              (subname.startsWith("//") || (subprotocol.equals("oracle:thin") && subname.startsWith("@//")));

        if (isUriFormat) {
            return parseAsUri(jdbcUrl, subprotocol);
        } else {
            return parseLegacyFormat(subprotocol, subname);
        }
    }

    private static JdbcInfo parseAsUri(String jdbcUrl, String subprotocol) {
        try {
            // For oracle thin, the URI is "jdbc:oracle:thin:@//host:port/sid". We need to handle the prefix.
            String normalizedUrl = jdbcUrl;
            if (subprotocol.equals("oracle:thin") && jdbcUrl.contains("@//")) {
                normalizedUrl = jdbcUrl.replace("jdbc:oracle:thin:@//", "jdbc:oracle://");
                 subprotocol = "oracle";
            }

            // The scheme is part of the subprotocol, so we need to extract it for the actual URI object.
            // e.g., for "oracle", scheme is "oracle". For "postgresql", it's "postgresql".
            String actualScheme = normalizedUrl.substring("jdbc:".length(), normalizedUrl.indexOf("://", "jdbc:".length()));

            // Prefix the scheme with "http" so java.net.URI can parse host, port, path and query.
            // e.g., "jdbc:postgresql://host/db" -> "httppostgresql://host/db"
            String uriString = "http" + normalizedUrl.substring("jdbc:".length());
            
            URI uri = new URI(uriString);
            String host = uri.getHost();
            int port = uri.getPort();
            String path = uri.getPath();
            String query = uri.getQuery();
            String database = null;
            String schema = null;

            // Only the first path segment is the database, and everything after the next slash
            // becomes the schema. So "/sales/public" gives database "sales" and schema "public",
            // while "/" or an empty path leaves both null.
            if (path != null && !path.isEmpty() && !path.equals("/")) {
                String cleanPath = path.startsWith("/") ? path.substring(1) : path;
                String[] pathParts = cleanPath.split("/", 2);
                database = pathParts[0];
                if (pathParts.length > 1) {
                    schema = pathParts[1];
                }
            }

            if (port == -1) {
                port = getDefaultPortForScheme(actualScheme);
            }
            Map<String, String> parameters = parseQueryParams(query);
            
            // Lookup order is database, then databaseName, then db; if none of these keys is
            // present, the database becomes null.
            if (database == null || database.isEmpty()) {
                database = parameters.getOrDefault("database", parameters.getOrDefault("databaseName", parameters.get("db")));
            }
            
            // The driver is chosen from the scheme text and the type from the subprotocol; for
            // rewritten Oracle thin URLs both are "oracle".
            String driverClass = guessDriverClass(actualScheme);
            
            DbType dbType = detectDbType(subprotocol);
            
            return new JdbcInfo(dbType.toString(),driverClass, host, port, database, schema, parameters);
        } catch (URISyntaxException | StringIndexOutOfBoundsException e) {
            throw new IllegalArgumentException("Failed to parse JDBC URL as URI: " + jdbcUrl, e);
        }
    }

    private static JdbcInfo parseLegacyFormat(String subprotocol, String subname) {
        // These defaults remain for any field that the branch below does not set: host localhost,
        // the subprotocol's default port, an empty database, a null schema and no parameters.
        String host = "localhost";
        // The lookup uses the full subprotocol, so "oracle:thin" is not in the table and the port
        // starts at -1.
        int port = getDefaultPort(subprotocol);
        String database = "";
        String schema = null;
        Map<String, String> parameters = new HashMap<>();
        DbType dbType = detectDbType(subprotocol);
        
        if (subprotocol.equals("oracle:thin") && subname.startsWith("@")) {
            String oraclePart = subname.substring(1);
            if (oraclePart.startsWith("//")) { // jdbc:oracle:thin:@//host:port/service
                 // Rebuilds the "@//" form and reuses the URI path for host, port and service.
                 return parseAsUri("jdbc:oracle:thin:@//" + oraclePart.substring(2), subprotocol);
            }
            // Handles "@host:port:sid": "@dbhost:1521:ORCL" gives host dbhost, port 1521 and
            // database ORCL. A non-numeric port throws NumberFormatException, which is an
            // IllegalArgumentException, and "@dbhost" alone keeps port -1.
            String[] parts = oraclePart.split(":", 3);
            host = parts[0];
            if (parts.length > 1) port = Integer.parseInt(parts[1]);
            if (parts.length > 2) database = parts[2];
        } else if (subprotocol.equals("sqlserver")) {
            // e.g. jdbc:sqlserver://localhost:1433;databaseName=mydb;user=sa
            String[] sqlServerParts = subname.split(";", 2);
            String hostAndPort = sqlServerParts[0];
            String paramString = sqlServerParts.length > 1 ? sqlServerParts[1] : "";
            // "databaseName=mydb;user=sa" becomes "databaseName=mydb&user=sa" so that the shared
            // query parser can read it.
            parameters = parseQueryParams(paramString.replace(";", "&")); // simple way to parse params

            // 解析 Host、Port：从 "//host:port" 中按冒号拆分主机和端口。
            if (hostAndPort.startsWith("//") && hostAndPort.length() > 2) {
                String serverPart = hostAndPort.substring(2);
                // Only the first two colon-separated pieces are used: "dbhost:1444" gives host
                // dbhost and port 1444, and a port that fails to parse leaves 1433 in place.
                String[] serverDetails = serverPart.split(":");
                host = serverDetails[0];
                if (serverDetails.length > 1) {
                    try {
                        port = Integer.parseInt(serverDetails[1]);
                    } catch (NumberFormatException e) {
                        // 如果端口号非法，则使用默认值
                    }
                }
            }
            // 如果从单斜线格式中未能解析出主机，则从参数中获取
            if (host == null || host.isEmpty() || (host.equals("localhost") && hostAndPort.equals("//"))) {
                // Reached when the text after "//" starts with a colon (empty host) or is exactly
                // "//" (host left at localhost); in either case a non-empty serverName parameter
                // replaces the host.
                String serverNameParam = parameters.get("serverName");
                if (serverNameParam != null && !serverNameParam.isEmpty()) {
                    host = serverNameParam;
                }
            }

            // database takes precedence over databaseName; if both are missing, the result is an
            // empty string rather than null.
            database = parameters.getOrDefault("database", parameters.getOrDefault("databaseName", ""));

        } else if (subprotocol.equals("postgresql")) {
            // e.g. jdbc:postgresql:mydb
            database = subname;
        } else if (subprotocol.equals("h2") && subname.startsWith("tcp://")) {
            // h2's tcp connection
             String h2Body = subname.substring("tcp://".length());
             String[] parts = h2Body.split("/", 2);
             String[] hostPort = parts[0].split(":");
             host = hostPort[0];
             port = hostPort.length > 1 ? Integer.parseInt(hostPort[1]) : 9092;
             database = parts.length > 1 ? parts[1] : "";
        }
        else {
            // For things like mysql, the rest is just the database name
            database = subname;
        }

        // schema is never set on this path and stays null.
        String driverClass = guessDriverClass(subprotocol);
        return new JdbcInfo(dbType.toString(),driverClass, host, port, database, schema, parameters);
    }

    /**
     * Splits on '&' and then on the first '=': "a=1&flag&a=2" yields a=2, since the last duplicate
     * wins, and flag mapped to "". Null or empty input gives an empty mutable map.
     */
    private static Map<String, String> parseQueryParams(String queryString) {
        Map<String, String> params = new HashMap<>();
        if (queryString == null || queryString.isEmpty()) {
            return params;
        }
        for (String param : queryString.split("&")) {
            String[] pair = param.split("=", 2);
            String key = pair[0];
            String value = pair.length > 1 ? pair[1] : "";
            params.put(key, value);
        }
        return params;
    }

    private static int getDefaultPortForScheme(String scheme) {
        // Returns -1 for unlisted schemes, the same value URI uses for an absent port; trino and
        // presto both map to 8080.
        return switch (scheme) {
            case "mysql", "mariadb" -> 3306;
            case "postgresql" -> 5432;
            case "oracle" -> 1521;
            case "sqlserver" -> 1433;
            case "h2" -> 9092; // H2 specific
            case "clickhouse" -> 8123;
            case "snowflake" -> 443;
            case "redshift" -> 5439;
            case "db2" -> 50000;
            case "trino" -> 8080; 
            case "presto" -> 8080;
            default -> -1;
        };
    }
    private static int getDefaultPort(String subprotocol) {
        // Uses the same table as the URI path but is keyed by the raw subprotocol, so compound
        // forms such as "oracle:thin" get -1.
        return getDefaultPortForScheme(subprotocol);
    }

    private static String guessDriverClass(String scheme) {
        // Common driver classes
        return switch (scheme) {
            // MariaDB URLs are given the MySQL driver class; schemes such as clickhouse,
            // snowflake, redshift, db2, trino and presto get null.
            case "mysql", "mariadb" -> "com.mysql.cj.jdbc.Driver";
            case "postgresql" -> "org.postgresql.Driver";
            case "oracle", "oracle:thin" -> "oracle.jdbc.OracleDriver";
            case "sqlserver" -> "com.microsoft.sqlserver.jdbc.SQLServerDriver";
            case "h2" -> "org.h2.Driver";
            case "sqlite" -> "org.sqlite.JDBC";
            case "derby" -> "org.apache.derby.jdbc.ClientDriver";
            default -> null; // No guess for unknown types
        };
    }

	private static DbType detectDbType(String subprotocol) {
	    // Matching is case-insensitive, unlike the port and driver tables; "prestodb" maps to
	    // TRINO while "presto" maps to PRESTO.
	    return switch (subprotocol.toLowerCase()) {
	        case "mysql" -> DbType.MYSQL;
	        case "mariadb" -> DbType.MARIADB;
	        case "postgresql" -> DbType.POSTGRESQL;
	        case "oracle", "oracle:thin" -> DbType.ORACLE;
	        case "sqlserver","microsoft:sqlserver" -> DbType.SQL_SERVER;
	        case "h2" -> DbType.H2;
	        case "clickhouse" -> DbType.CLICKHOUSE;
	        case "snowflake" -> DbType.SNOWFLAKE;
	        case "redshift" -> DbType.REDSHIFT;
	        case "db2" -> DbType.DB2;
	        case "sqlite" -> DbType.SQLITE;
	        case "derby" -> DbType.DERBY;
	        case "trino","prestodb" -> DbType.TRINO;
	        case "presto" -> DbType.PRESTO;
	        default -> DbType.UNKNOWN;
		};
	}


}
