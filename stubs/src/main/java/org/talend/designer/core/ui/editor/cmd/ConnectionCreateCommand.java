// Stand-in for the studio host: the designer command that links two nodes.
package org.talend.designer.core.ui.editor.cmd;

import org.eclipse.gef.commands.Command;
import org.talend.core.model.process.INode;

public class ConnectionCreateCommand extends Command {

    private final INode source;

    private INode target;

    public ConnectionCreateCommand(INode source) {
        this.source = source;
    }

    public INode getSource() {
        return source;
    }

    public INode getTarget() {
        return target;
    }

    public void setTarget(INode target) {
        this.target = target;
    }

    private String connectorName;

    private java.util.List<Object> args;

    private boolean insertTMap;

    /** A link from the source of that connector; args: the source name, the link name, the schema (or null). */
    public ConnectionCreateCommand(INode source, String connectorName, java.util.List<Object> args) {
        this(source);
        this.connectorName = connectorName;
        this.args = args;
    }

    public ConnectionCreateCommand(INode source, String connectorName, java.util.List<Object> args, boolean insertTMap) {
        this(source, connectorName, args);
        this.insertTMap = insertTMap;
    }

    /** Links the source to the target. */
    @Override
    public void execute() {
        org.talend.core.model.process.EConnectionType type = org.talend.core.model.process.EConnectionType.getTypeFromName(connectorName);
        String name = args != null && args.size() > 1 ? (String) args.get(1) : connectorName;
        new org.talend.designer.core.ui.editor.connections.Connection(getSource(), getTarget(),
                type == null ? org.talend.core.model.process.EConnectionType.FLOW_MAIN : type, connectorName, null, name, name, false);
    }

    public String getConnectorName() {
        return connectorName;
    }

    public boolean isInsertTMap() {
        return insertTMap;
    }
}
