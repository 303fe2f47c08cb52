// Stand-in for the studio host: the designer's action that puts the selected nodes into a joblet.
package org.talend.designer.core.ui.action;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

public class AddToJobletAction extends SelectionAction {

    public AddToJobletAction(IWorkbenchPart part) {
        super(part);
    }

    @Override
    protected boolean calculateEnabled() {
        return !getSelectedObjects().isEmpty();
    }
}
