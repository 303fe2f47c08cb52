// Stand-in for the studio host: the rows a query returned, with its column labels.
package org.talend.sqlbuilder.dataset.dataset;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DataSet {

    private final String[] columnLabels;

    private final List<String[]> rows = new ArrayList<>();

    public DataSet(ResultSet resultSet, int maxRows) throws SQLException {
        ResultSetMetaData meta = resultSet.getMetaData();
        columnLabels = new String[meta.getColumnCount()];
        for (int i = 0; i < columnLabels.length; i++) {
            columnLabels[i] = meta.getColumnLabel(i + 1);
        }
        while ((maxRows <= 0 || rows.size() < maxRows) && resultSet.next()) {
            String[] row = new String[columnLabels.length];
            for (int i = 0; i < row.length; i++) {
                row[i] = resultSet.getString(i + 1);
            }
            rows.add(row);
        }
    }

    public String[] getColumnLabels() {
        return columnLabels;
    }

    public List<String[]> getRows() {
        return rows;
    }
}
