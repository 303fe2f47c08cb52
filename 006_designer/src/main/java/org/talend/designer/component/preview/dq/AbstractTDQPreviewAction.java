package org.talend.designer.component.preview.dq;

import java.util.List;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.nodes.NodePart;

/**
 * Context action of the designer on one data-quality node: enabled when the single selected node is of the component
 * the action is made for.
 */
public abstract class AbstractTDQPreviewAction extends SelectionAction {

    public AbstractTDQPreviewAction() {
        super(null);
    }

    public AbstractTDQPreviewAction(IWorkbenchPart part) {
        super(part);
    }

    /** The name of the component this action applies to. */
    protected abstract String getAdaptComponectName();

    /** Runs the job that previews the node's data; null when nothing was started. */
    public abstract Process runPreviewDataColumnProcess(Node node);

    public abstract String getTaskName();

    @Override
    protected boolean calculateEnabled() {
        List<?> selection = getSelectedObjects();
        // The action is enabled only when exactly one edit part is selected and it is a node part.
        if (selection.size() != 1 || !(selection.get(0) instanceof NodePart)) {
            return false;
        }
        Object model = ((NodePart) selection.get(0)).getModel();
        // A node without a component disables the action instead of failing.
        return model instanceof Node && ((Node) model).getComponent() != null
                && getAdaptComponectName().equals(((Node) model).getComponent().getName());
    }
}
