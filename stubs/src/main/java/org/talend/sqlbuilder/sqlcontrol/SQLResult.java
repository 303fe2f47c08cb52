// Stand-in for the studio host: the result of a query run from the SQL builder.
package org.talend.sqlbuilder.sqlcontrol;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.talend.sqlbuilder.dataset.dataset.DataSet;

public class SQLResult {

    private final String sqlStatement;

    private final DataSet dataSet;

    public SQLResult(ResultSet resultSet, String sqlStatement, int maxRows) throws SQLException {
        this.sqlStatement = sqlStatement;
        this.dataSet = new DataSet(resultSet, maxRows);
    }

    public String getSqlStatement() {
        return sqlStatement;
    }

    public DataSet getDataSet() {
        return dataSet;
    }
}
