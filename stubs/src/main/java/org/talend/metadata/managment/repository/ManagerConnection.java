// Stand-in for the studio host: checks that a database connection can be opened.
package org.talend.metadata.managment.repository;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.talend.core.model.metadata.IMetadataConnection;

public class ManagerConnection {

    private boolean isValide;

    private String messageException;

    public boolean check(IMetadataConnection conn, boolean... options) {
        try (Connection connection = DriverManager.getConnection(conn.getUrl(), conn.getUsername(), conn.getPassword())) {
            isValide = connection.isValid(5);
        } catch (SQLException e) {
            isValide = false;
            messageException = e.getMessage();
        }
        return isValide;
    }

    public boolean getIsValide() {
        return isValide;
    }

    public String getMessageException() {
        return messageException;
    }
}
