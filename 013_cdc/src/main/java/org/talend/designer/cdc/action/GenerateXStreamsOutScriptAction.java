/*
 * Opens the XStreams "out" script dialog for a table that is both attached and activated for CDC,
 * but only while the inherited xStreamMode flag is set. doRun reloads the inherited item and table
 * from the selection and builds a CDC manager for the linked connection item. It then opens
 * GenerateXStreamsOutScriptDialog with the connection, the manager and every table of that
 * connection.
 */
package org.talend.designer.cdc.action;

import java.util.Set;

import org.talend.commons.ui.gmf.util.DisplayUtils;
import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.core.model.properties.DatabaseConnectionItem;
import org.talend.core.repository.model.repositoryObject.MetadataTableRepositoryObject;
import org.talend.cwm.helper.ConnectionHelper;
import org.talend.designer.cdc.i18n.Messages;
import org.talend.designer.cdc.manager.CDCManager;
import org.talend.designer.cdc.manager.CDCManagerFactory;
import org.talend.designer.cdc.ui.GenerateXStreamsOutScriptDialog;
import org.talend.designer.cdc.util.CDCUtils;

public class GenerateXStreamsOutScriptAction extends AbstractCDCCreateAction {

    private DatabaseConnectionItem linkDBCItem;

    public GenerateXStreamsOutScriptAction() {
        super();
        setText(Messages.getString("GenerateXStreamsOutScriptAction.title")); //$NON-NLS-1$
    }

    @Override
    protected boolean checkTableStatus(MetadataTable table) {
        if (xStreamMode && table != null) {
            if (table.isAttachedCDC() && table.isActivatedCDC()) {
                return true;
            }
            return false;
        }
        return false;
    }

    protected void doRun() {
        if (repositoryObject != null) {
            this.item = (DatabaseConnectionItem) repositoryObject.getProperty().getItem();
            // For any other kind of repository object, table keeps its previous value.
            if (repositoryObject instanceof MetadataTableRepositoryObject) {
                this.table = ((MetadataTableRepositoryObject) repositoryObject).getTable();
            }
        }

        this.linkDBCItem = getLinkedItem();
        if (linkDBCItem != null) {
            CDCManager manager = CDCManagerFactory.createCDCManager(linkDBCItem, CDCUtils.isConnectionInLogMode(getConnection()));
            manager.setAssistConnItem(item);
            manager.setCDCTable(table);
            // The dialog gets the whole table set of the connection as a raw Set, while the
            // manager still holds the selected table through setCDCTable.
            Set tables = ConnectionHelper.getTables(getConnection());

            GenerateXStreamsOutScriptDialog dialog = new GenerateXStreamsOutScriptDialog(DisplayUtils.getDefaultShell(false),
                    getConnection(), manager, tables);
            dialog.open();
        }
    }

}
