// Stand-in for the studio host: the designer command that gives a node the schema of a repository table.
package org.talend.designer.core.ui.editor.cmd;

import org.eclipse.gef.commands.Command;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.metadata.builder.connection.Connection;
import org.talend.core.model.process.INode;

public class RepositoryChangeMetadataCommand extends Command {

    private final INode node;

    private final String propName;

    private final Object propValue;

    private final IMetadataTable newOutputMetadata;

    private Connection connection;

    public RepositoryChangeMetadataCommand(INode node, String propName, Object propValue, IMetadataTable newOutputMetadata,
            String newRepositoryIdValue, Object connector) {
        // newRepositoryIdValue and connector are dropped and undo does nothing, unlike the
        // studio's command.
        this.node = node;
        this.propName = propName;
        this.propValue = propValue;
        this.newOutputMetadata = newOutputMetadata;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    /** The node's first schema becomes the new one; the property takes its value. */
    @Override
    public void execute() {
        node.setPropertyValue(propName, propValue);
        if (newOutputMetadata != null) {
            if (node.getMetadataList().isEmpty()) {
                node.getMetadataList().add(newOutputMetadata.clone());
            } else {
                node.getMetadataList().set(0, newOutputMetadata.clone());
            }
        }
    }

    public Connection getConnection() {
        return connection;
    }
}
