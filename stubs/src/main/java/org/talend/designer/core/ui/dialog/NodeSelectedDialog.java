// Stand-in for the studio host: the dialog that picks one node of a job.
package org.talend.designer.core.ui.dialog;

import java.util.List;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;
import org.talend.core.model.process.INode;

public class NodeSelectedDialog extends ElementListSelectionDialog {

    public NodeSelectedDialog(Shell parent, List<? extends INode> nodes) {
        super(parent, new LabelProvider() {

            @Override
            public String getText(Object element) {
                return ((INode) element).getUniqueName();
            }
        });
        setElements(nodes.toArray());
        setMultipleSelection(false);
    }
}
