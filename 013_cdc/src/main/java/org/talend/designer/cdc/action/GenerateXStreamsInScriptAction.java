/*
 * Opens the XStreams "in" script dialog for a table that is both attached and activated for CDC,
 * but only while the inherited xStreamMode flag is set. doRun reloads the inherited item and table
 * from the selected repository object. It then builds a CDC manager for the linked connection
 * item, gives it the assist item and the table, and passes it to GenerateXStreamsInScriptDialog.
 */
package org.talend.designer.cdc.action;

import org.talend.commons.ui.gmf.util.DisplayUtils;
import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.core.model.properties.DatabaseConnectionItem;
import org.talend.core.repository.model.repositoryObject.MetadataTableRepositoryObject;
import org.talend.designer.cdc.i18n.Messages;
import org.talend.designer.cdc.manager.CDCManager;
import org.talend.designer.cdc.manager.CDCManagerFactory;
import org.talend.designer.cdc.ui.GenerateXStreamsInScriptDialog;
import org.talend.designer.cdc.util.CDCUtils;

public class GenerateXStreamsInScriptAction extends AbstractCDCCreateAction {

    private DatabaseConnectionItem linkDBCItem;

    public GenerateXStreamsInScriptAction() {
        super();
        setText(Messages.getString("GenerateXStreamsInScriptAction.title")); //$NON-NLS-1$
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
            // If the selection is not a MetadataTableRepositoryObject, table keeps whatever value
            // it already held.
            if (repositoryObject instanceof MetadataTableRepositoryObject) {
                this.table = ((MetadataTableRepositoryObject) repositoryObject).getTable();
            }
        }

        this.linkDBCItem = getLinkedItem();
        // With no linked item there is no manager and no dialog, so the action does nothing.
        if (linkDBCItem != null) {
            CDCManager manager = CDCManagerFactory.createCDCManager(linkDBCItem, CDCUtils.isConnectionInLogMode(getConnection()));
            manager.setAssistConnItem(item);
            manager.setCDCTable(table);

            GenerateXStreamsInScriptDialog dialog = new GenerateXStreamsInScriptDialog(DisplayUtils.getDefaultShell(false),
                    getConnection(), manager);
            dialog.open();
        }
    }

}
