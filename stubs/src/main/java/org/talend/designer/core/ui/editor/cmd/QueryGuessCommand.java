// Stand-in for the studio host: guesses the SELECT query of a database input from its schema and table.
package org.talend.designer.core.ui.editor.cmd;

import org.eclipse.gef.commands.Command;
import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.process.IElement;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.utils.TalendTextUtils;

/**
 * Builds QUERY from the column names alone and never reads the stored database type, unlike the
 * studio's command, which quotes names by database type.
 */
public class QueryGuessCommand extends Command {

    private final IElement node;

    private final IMetadataTable table;

    private String schema;

    private String tableName;

    private String dbType;

    private Object oldQuery;

    public QueryGuessCommand(IElement node, IMetadataTable table) {
        this.node = node;
        this.table = table;
    }

    public void setParameters(String schema, String tableName, String dbType) {
        this.schema = schema;
        this.tableName = tableName;
        this.dbType = dbType;
    }

    public String getDbType() {
        return dbType;
    }

    /** QUERY becomes "SELECT <columns> FROM <schema.>table" (all columns, *, without a schema). */
    @Override
    public void execute() {
        StringBuilder columns = new StringBuilder();
        if (table != null) {
            for (IMetadataColumn column : table.getListColumns()) {
                columns.append(columns.length() > 0 ? ", " : "").append(column.getOriginalDbColumnName() != null //$NON-NLS-1$ //$NON-NLS-2$
                        ? column.getOriginalDbColumnName() : column.getLabel());
            }
        }
        String from = (schema == null || schema.isEmpty() ? "" : schema + ".") + (tableName == null ? "" : tableName); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        IElementParameter query = node.getElementParameter("QUERY"); //$NON-NLS-1$
        oldQuery = query.getValue();
        query.setValue(TalendTextUtils.addQuotes("SELECT " + (columns.length() == 0 ? "*" : columns) + " FROM " + from)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    @Override
    public void undo() {
        node.getElementParameter("QUERY").setValue(oldQuery); //$NON-NLS-1$
    }
}
