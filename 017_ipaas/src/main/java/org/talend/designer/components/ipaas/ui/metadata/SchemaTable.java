/*
 * Shows the columns of a node's first metadata table in an editable table and keeps connected flow
 * schemas in line with edits. setInput(INode, boolean) swaps the watched node: it detaches the
 * listener from the old node, loads the new node's columns, and registers itself on the node's
 * external node so that metadataChanged can replace the rows later. Each row update, as issued by
 * the editing supports, copies the edited column's nullable flag onto the matching column of every
 * main flow connection. It then submits one UpdateMetadataTableCommand per connection.
 */
package org.talend.designer.components.ipaas.ui.metadata;

import java.util.Collections;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.INode;
import org.talend.designer.components.ipaas.ui.command.ICommandExecutor;
import org.talend.designer.components.ipaas.ui.command.UpdateMetadataTableCommand;
import org.talend.designer.components.ipaas.util.ActionModelCreator;

public class SchemaTable extends TableViewer implements IMetadataListener {

    private final ICommandExecutor commandExecutor;

    private INode node;

    /**
     * True when the node is the action input node. In that case outgoing main connections are
     * updated; otherwise incoming ones are.
     */
    private boolean isInput;

    public SchemaTable(Composite parent, ICommandExecutor commandExecutor) {
        super(parent, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL);

        this.commandExecutor = commandExecutor;

        TableViewerColumn column = new TableViewerColumn(this, SWT.NONE);
        column.getColumn().setText("Column");
        column.getColumn().setWidth(100);

        column = new TableViewerColumn(this, SWT.NONE);
        column.getColumn().setText("Required?");
        column.getColumn().setWidth(100);
        column.setEditingSupport(new SchemaRequiredEditingSupport(this));

        column = new TableViewerColumn(this, SWT.NONE);
        column.getColumn().setText("Description");
        column.getColumn().setWidth(100);
        column.setEditingSupport(new SchemaDescriptionEditingSupport(this));

        setContentProvider(ArrayContentProvider.getInstance());
        setLabelProvider(new SchemaLabelProvider(getControl().getShell()));

        getTable().setHeaderVisible(true);
        getTable().setLinesVisible(true);
    }

    public void setInput(INode node, boolean isInput) {
        if (null != node) {
            // Re-selecting the same node leaves the current rows and listener untouched, even if
            // isInput differs.
            if (node.equals(this.node)) {
                return;
            }
            // Must run before this.node is reassigned, because it detaches the listener from the
            // previously stored node. The node's external node must be a
            // MetadataListenerExternalNode for the cast that follows.
            dispose();
            getTable().setEnabled(true);
            IMetadataTable metadataTable = ActionModelCreator.getMetadataTable(node, isInput);
            // A node without metadata yields an empty table rather than a null input.
            setInput(null != metadataTable ? metadataTable.getListColumns() : Collections.emptyList());

            ((MetadataListenerExternalNode) node.getExternalNode()).setMetadataListener(this);
        } else {
            // With no node, the table is disabled and cleared, and dispose then drops the old
            // listener and node.
            getTable().setEnabled(false);
            setInput(null);
            dispose();
        }

        // Stored last, so the dispose calls above still saw the previous node.
        this.node = node;
        this.isInput = isInput;
    }

    /**
     * Clears node, so a later setInput with the same node reloads instead of returning early.
     */
    public void dispose() {
        if (null != node) {
            ((MetadataListenerExternalNode) node.getExternalNode()).setMetadataListener(null);
            node = null;
        }
    }

    @Override
    public void metadataChanged(IMetadataTable metadata) {
        // Replaces all rows with the columns of the new table.
        setInput(metadata.getListColumns());
    }

    @Override
    public void update(Object element, String[] properties) {
        super.update(element, properties);

        if (null != node) {
            // An input node feeds downstream, so its outgoing FLOW_MAIN connections are used; an
            // output node uses its incoming ones.
            for (IConnection connection : isInput ? node.getOutgoingConnections(EConnectionType.FLOW_MAIN)
                : node.getIncomingConnections(EConnectionType.FLOW_MAIN)) {
                IMetadataTable table = connection.getMetadataTable();
                // Matches the column by label and copies only the nullable flag. A description
                // edit still submits a command but changes nothing in the connection table.
                table.getColumn(((IMetadataColumn) element).getLabel()).setNullable(((IMetadataColumn) element).isNullable());

                commandExecutor.execute(new UpdateMetadataTableCommand(node, table, isInput));
            }
        }
    }

}
