// Stand-in for the studio host: the designer's base of the business-rules jar dialog, a selection dialog on one node.
package org.talend.designer.core.ui.dialog;

import org.apache.commons.collections.BidiMap;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.SelectionDialog;
import org.talend.core.model.properties.ConnectionItem;
import org.talend.designer.core.ui.editor.nodes.Node;

public class BrmsDialog extends SelectionDialog {

    protected Node node;

    protected String propertyName;

    /** The property sheet's controls by parameter name. */
    protected BidiMap hashCurControls;

    protected boolean isRepository;

    protected ConnectionItem connectionItem;

    public BrmsDialog(Shell parentShell) {
        super(parentShell);
    }

    public void initialize(Node node, String propertyName, BidiMap hashCurControls) {
        this.node = node;
        this.propertyName = propertyName;
        this.hashCurControls = hashCurControls;
    }
}
