/*
 * Checks that JdbcUrlParser turns JDBC connection strings for several database kinds into a
 * JdbcInfo. Each case compares one pipe-joined string, so a single assertion covers the database
 * type, driver class, host, port, database and schema together.
 */
package org.talend.designer.core.ui.editor.properties.controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;
import org.talend.designer.core.ui.editor.properties.controllers.JdbcUrlParser.JdbcInfo;

class JdbcUrlParserTest {

    /**
     * Joins the six fields with "|" in a fixed order. A null field shows up as the text "null", so
     * each expected string also records which fields stay unset.
     */
    private static String describe(JdbcInfo info) {
        return info.getDbType() + "|" + info.getDriverClass() + "|" + info.getHost() + "|" + info.getPort() + "|"
                + info.getDatabase() + "|" + info.getSchema();
    }

    @Test
    void parsesUriAndLegacyForms() {
        // No port is given, so 5432 is expected as the default. The second path segment after the
        // host becomes the schema, and the query string is not part of either name.
        assertEquals("POSTGRESQL|org.postgresql.Driver|db.local|5432|sales|public",
                describe(JdbcUrlParser.parse("jdbc:postgresql://db.local/sales/public?ssl=true")));
        assertEquals("true", JdbcUrlParser.parse("jdbc:postgresql://db.local/sales?ssl=true").getParameters().get("ssl"));
        assertEquals("MYSQL|com.mysql.cj.jdbc.Driver|h|3307|shop|null", describe(JdbcUrlParser.parse("jdbc:mysql://h:3307/shop")));
        assertEquals("ORACLE|oracle.jdbc.OracleDriver|ora|1522|ORCL|null",
                describe(JdbcUrlParser.parse("jdbc:oracle:thin:@ora:1522:ORCL")));
        assertEquals("SQL_SERVER|com.microsoft.sqlserver.jdbc.SQLServerDriver|mssql|1433|mydb|null",
                describe(JdbcUrlParser.parse("jdbc:sqlserver://mssql:1433;databaseName=mydb;user=sa")));
        // The database part after the port is kept as written, tilde and slash included.
        assertEquals("H2|org.h2.Driver|h2host|9093|~/test|null", describe(JdbcUrlParser.parse("jdbc:h2:tcp://h2host:9093/~/test")));
        // A string without the leading "jdbc:" prefix must be rejected with
        // IllegalArgumentException rather than parsed.
        assertThrows(IllegalArgumentException.class, () -> JdbcUrlParser.parse("mysql://h/db"));
    }

    @Test
    void aSqlServerUrlWithoutPropertiesKeepsItsHost() {
        // Before the mend the whole "//host:port" came back as the database name, with localhost as host.
        assertEquals("SQL_SERVER|com.microsoft.sqlserver.jdbc.SQLServerDriver|mssql|1444||null",
                describe(JdbcUrlParser.parse("jdbc:sqlserver://mssql:1444")));
    }
}
