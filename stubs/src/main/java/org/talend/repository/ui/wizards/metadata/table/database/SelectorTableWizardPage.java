// Stand-in for the studio host: the page that lists the tables of a database connection to choose from.
package org.talend.repository.ui.wizards.metadata.table.database;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.talend.core.model.metadata.IMetadataConnection;
import org.talend.core.model.metadata.builder.database.ExtractMetaDataFromDataBase;
import org.talend.core.model.metadata.builder.database.TableInfoParameters;
import org.talend.core.model.properties.ConnectionItem;

public class SelectorTableWizardPage extends TemplateWizardPage {

    private ConnectionItem connectionItem;

    private IMetadataConnection metadataConnection;

    private final TableInfoParameters tableInfoParameters;

    private final List<String> selectedTables = new ArrayList<>();

    private Table table;

    public SelectorTableWizardPage(ConnectionItem connectionItem, boolean isRepositoryObjectEditable,
            TableInfoParameters tableInfoParameters, IMetadataConnection metadataConnection, boolean forTemplate) {
        super("SelectorTableWizardPage"); //$NON-NLS-1$
        this.connectionItem = connectionItem;
        this.tableInfoParameters = tableInfoParameters;
        this.metadataConnection = metadataConnection;
    }

    public void setTemplateConnection(ConnectionItem connectionItem, IMetadataConnection metadataConnection) {
        this.connectionItem = connectionItem;
        this.metadataConnection = metadataConnection;
        if (table != null) {
            fillTables();
        }
    }

    @Override
    public void createControl(Composite parent) {
        table = new Table(parent, SWT.CHECK | SWT.BORDER);
        table.addListener(SWT.Selection, e -> {
            selectedTables.clear();
            for (TableItem item : table.getItems()) {
                if (item.getChecked()) {
                    selectedTables.add(item.getText());
                }
            }
        });
        fillTables();
        setControl(table);
    }

    /** One row per table of the database. */
    private void fillTables() {
        table.removeAll();
        try {
            for (String name : ExtractMetaDataFromDataBase.returnTablesFormConnection(metadataConnection)) {
                new TableItem(table, SWT.NONE).setText(name);
            }
        } catch (ReflectiveOperationException | SQLException e) {
            setErrorMessage(e.getMessage());
        }
    }

    public List<String> getSelectedTables() {
        return selectedTables;
    }

    public ConnectionItem getConnectionItem() {
        return connectionItem;
    }

    public TableInfoParameters getTableInfoParameters() {
        return tableInfoParameters;
    }
}
