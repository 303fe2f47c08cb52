// Stand-in for the studio host: the undoable command that puts a new schema in place of a node's old one.
package org.talend.designer.core.ui.editor.cmd;

import java.util.List;

import org.eclipse.gef.commands.Command;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.process.IElementParameter;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.core.model.process.INode;

public class ChangeMetadataCommand extends Command {

    private final Node node;

    private final IElementParameter schemaParam;

    private final IMetadataTable oldTable;

    private final IMetadataTable newTable;

    public ChangeMetadataCommand(Node node, IElementParameter schemaParam, IMetadataTable oldTable,
            IMetadataTable newTable) {
        this.node = node;
        this.schemaParam = schemaParam;
        this.oldTable = oldTable;
        this.newTable = newTable;
    }

    public IElementParameter getSchemaParam() {
        return schemaParam;
    }

    @Override
    public void execute() {
        execute(false);
    }

    /** Replaces the old table by the new one in the node's schemas (appends it when the old one is gone). */
    public void execute(boolean internal) {
        replace(oldTable, newTable);
    }

    @Override
    public void undo() {
        replace(newTable, oldTable);
    }

    private void replace(IMetadataTable from, IMetadataTable to) {
        List<IMetadataTable> tables = node.getMetadataList();
        int index = tables.indexOf(from);
        if (index >= 0) {
            tables.set(index, to);
        } else {
            tables.add(to);
        }
    }

    public ChangeMetadataCommand(INode node, IElementParameter schemaParam, IMetadataTable oldTable,
            IMetadataTable newTable) {
        this((Node) node, schemaParam, oldTable, newTable);
    }
}
