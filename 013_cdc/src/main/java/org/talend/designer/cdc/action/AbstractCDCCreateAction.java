package org.talend.designer.cdc.action;

import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.action.Action;
import org.talend.core.model.metadata.builder.connection.CDCConnection;
import org.talend.core.model.metadata.builder.connection.CDCType;
import org.talend.core.model.metadata.builder.connection.Connection;
import org.talend.core.model.metadata.builder.connection.DatabaseConnection;
import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.core.model.properties.DatabaseConnectionItem;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.repository.model.repositoryObject.MetadataTableRepositoryObject;
import org.talend.designer.cdc.util.CDCUtils;
import org.talend.repository.model.RepositoryNode;

/**
 * Base of the CDC actions on a table of a database connection in the repository view: the selection is given by
 * {@link #init(RepositoryNode)}, which enables the action when the table's CDC state allows it.
 */
public abstract class AbstractCDCCreateAction extends Action {

    protected boolean xStreamMode;

    protected DatabaseConnectionItem item;

    protected MetadataTable table;

    protected IRepositoryViewObject repositoryObject;

    protected ERepositoryObjectType type;

    protected RepositoryNode node;

    /** Takes the selected repository node: its object, type, connection item and table. */
    public void init(RepositoryNode selected) {
        node = selected;
        repositoryObject = selected.getObject();
        type = selected.getObjectType();
        // Assumes the selected object's item is a DatabaseConnectionItem; another item type throws
        // ClassCastException.
        item = (DatabaseConnectionItem) repositoryObject.getProperty().getItem();
        // Table is null for any node that is not a table, so checkTableStatus has to accept null.
        table = repositoryObject instanceof MetadataTableRepositoryObject
                ? ((MetadataTableRepositoryObject) repositoryObject).getTable() : null;
        // Must come after item is set, since getConnection reads it. It also precedes setEnabled,
        // so checkTableStatus can rely on xStreamMode.
        xStreamMode = CDCUtils.isConnectionInXStreamMode(getConnection());
        setEnabled(checkTableStatus(table));
    }

    protected abstract boolean checkTableStatus(MetadataTable table);

    protected abstract void doRun();

    @Override
    public void run() {
        doRun();
    }

    protected Connection getConnection() {
        // Null until init has set an item.
        return item == null ? null : item.getConnection();
    }

    /** The CDC connection item that the connection's CDC is linked to. */
    protected DatabaseConnectionItem getLinkedItem() {
        Connection connection = getConnection();
        if (connection instanceof DatabaseConnection) {
            CDCConnection cdcConn = ((DatabaseConnection) connection).getCdcConns();
            if (cdcConn != null) {
                EList<CDCType> cdcTypes = cdcConn.getCdcTypes();
                // Only the first CDC type is used; an empty list gives null.
                if (!cdcTypes.isEmpty()) {
                    return CDCUtils.getLinkDBConnectionItem(cdcTypes.get(0));
                }
            }
        }
        return null;
    }
}
