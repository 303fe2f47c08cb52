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
}
