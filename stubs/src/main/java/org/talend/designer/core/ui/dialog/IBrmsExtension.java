// Stand-in for the studio host: the designer's hook for the plug-in that opens the business-rules jar dialogs.
package org.talend.designer.core.ui.dialog;

import org.apache.commons.collections.BidiMap;
import org.eclipse.swt.widgets.Shell;
import org.talend.core.model.properties.ConnectionItem;
import org.talend.designer.core.ui.editor.nodes.Node;

public interface IBrmsExtension {

    /** Opens the dialog for the node given to initialize and returns it once closed. */
    BrmsDialog createBrmsDialog(Shell parent);

    /** The dialog for the repository connection given to setConnectionItem, not opened. */
    BrmsDialog createBrmsDialogForRepository(Shell parent);

    void initialize(Node node, String propertyName, BidiMap hashCurControls);

    ConnectionItem getConnectionItem();

    void setConnectionItem(ConnectionItem connectionItem);
}
