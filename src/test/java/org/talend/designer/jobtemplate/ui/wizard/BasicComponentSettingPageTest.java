/*
 * Checks checkConnectStatus on the setting page built for the first component unit of the
 * "TableToFile" template. It must answer false for a reachable database that has a table, and true
 * both for a reachable empty database and for a URL it cannot connect to. Both databases are
 * in-memory H2 instances kept open by the try block.
 */
package org.talend.designer.jobtemplate.ui.wizard;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;

import org.eclipse.core.runtime.Path;
import org.junit.jupiter.api.Test;
import org.talend.core.model.metadata.builder.ConvertionHelper;
import org.talend.core.model.metadata.builder.connection.ConnectionFactory;
import org.talend.core.model.metadata.builder.connection.DatabaseConnection;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.designer.jobtemplate.template.IJobTemplate;
import org.talend.designer.jobtemplate.template.JobTemplateFactory;
import org.talend.metadata.managment.repository.ManagerConnection;

class BasicComponentSettingPageTest {

    /**
     * Builds connection metadata with user sa, an empty password and schema PUBLIC, which is H2's
     * default schema.
     */
    private static DatabaseConnection database(String url) {
        DatabaseConnection connection = ConnectionFactory.eINSTANCE.createDatabaseConnection();
        connection.setURL(url);
        connection.setUsername("sa");
        connection.setRawPassword("");
        connection.setUiSchema("PUBLIC");
        return connection;
    }

    @Test
    void tableStepIsSkippedUnlessTheDatabaseHasTables() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps each in-memory database alive after its connections close. The
        // two distinct names keep the table in one from showing up in the other.
        try (Connection withTable = DriverManager.getConnection("jdbc:h2:mem:tpl_full;DB_CLOSE_DELAY=-1", "sa", "");
                Connection empty = DriverManager.getConnection("jdbc:h2:mem:tpl_empty;DB_CLOSE_DELAY=-1", "sa", "")) {
            // Only tpl_full gets a table. H2 stores the unquoted name as CUSTOMERS in PUBLIC, the
            // schema set above.
            withTable.createStatement().execute("CREATE TABLE customers (id INT)");
            IJobTemplate template = JobTemplateFactory.getInstance().load("TableToFile");
            BasicComponentSettingPage page = new BasicComponentSettingPage(template, "unit1",
                    template.getComponentUnitList().get(0), 1, List.of(), PropertiesFactory.eINSTANCE.createProperty(),
                    new Path(""));

            assertFalse(page.checkConnectStatus(new ManagerConnection(),
                    ConvertionHelper.convert(database("jdbc:h2:mem:tpl_full;DB_CLOSE_DELAY=-1"))));
            assertTrue(page.checkConnectStatus(new ManagerConnection(),
                    ConvertionHelper.convert(database("jdbc:h2:mem:tpl_empty;DB_CLOSE_DELAY=-1"))));
            // A TCP URL with no server behind it gives the same true as an empty database.
            assertTrue(page.checkConnectStatus(new ManagerConnection(),
                    ConvertionHelper.convert(database("jdbc:h2:tcp://127.0.0.1:1/none"))));
        }
    }
}
