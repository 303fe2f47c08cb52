// Stand-in for the studio host: the designer command that removes links.
package org.talend.designer.core.ui.editor.cmd;

import java.util.List;

import org.eclipse.gef.commands.Command;
import org.talend.core.model.process.IConnection;

/**
 * There is no execute here, so running the command removes no link, unlike the studio's.
 */
public class ConnectionDeleteCommand extends Command {

    private final List<? extends IConnection> connections;

    public ConnectionDeleteCommand(List<? extends IConnection> connections) {
        this.connections = connections;
    }

    public List<? extends IConnection> getConnections() {
        return connections;
    }
}
