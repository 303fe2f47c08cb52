// Stand-in for the studio host: the layout policy of a box on the canvas (moves and drops of its content).
package org.talend.designer.core.ui.editor.nodecontainer;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gef.requests.CreateRequest;

public class NodeContainerLayoutEditPolicy extends XYLayoutEditPolicy {

    /** Boxes are not moved through their content's layout here. */
    @Override
    protected Command createChangeConstraintCommand(EditPart child, Object constraint) {
        return null;
    }

    @Override
    protected Command getCreateCommand(CreateRequest request) {
        return null;
    }
}
