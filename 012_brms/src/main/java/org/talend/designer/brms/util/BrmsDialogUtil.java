/*
 * Builds jar-selection dialogs for a node. initialize stores a node, a property name and a control
 * map, and setConnectionItem stores a connection item. createBrmsDialog builds a dialog from the
 * first three values and opens it straight away. createBrmsDialogForRepository builds a repository
 * variant bound to the connection item and returns it without opening it.
 */
package org.talend.designer.brms.util;

import org.apache.commons.collections.BidiMap;
import org.eclipse.swt.widgets.Shell;
import org.talend.core.model.properties.ConnectionItem;
import org.talend.designer.brms.ui.SelectJarFileBRMSRepositoryDialog;
import org.talend.designer.brms.ui.SelectJarFileDialog;
import org.talend.designer.core.ui.dialog.BrmsDialog;
import org.talend.designer.core.ui.dialog.IBrmsExtension;
import org.talend.designer.core.ui.editor.nodes.Node;

public class BrmsDialogUtil implements IBrmsExtension {

    private Node node;

    private String propertyName;

    /**
     * Links parameter names to their UI controls; it is handed unchanged to the dialog.
     */
    private BidiMap hashCurControls;
    
    private ConnectionItem connectionItem;

    public BrmsDialog createBrmsDialog(Shell parent) {
        
        // Call initialize first, because the values it stores are passed to the dialog here.
        BrmsDialog dialog = new SelectJarFileDialog(parent);
        dialog.initialize(node, propertyName, hashCurControls);
        dialog.open();
    
        return dialog;
    }

    public void initialize(Node node, String propertyName, BidiMap hashCurControls) {
        this.node = node;
        this.propertyName = propertyName;
        this.hashCurControls = hashCurControls;
    }

    @Override
    public SelectJarFileDialog createBrmsDialogForRepository(Shell parent) {
        // The current connectionItem is passed in, so set it before this call; the caller opens
        // the returned dialog.
        SelectJarFileDialog dialog = new SelectJarFileBRMSRepositoryDialog(parent, connectionItem);
        
        return dialog;
    }

    /**
     * Getter for connectionItem.
     * @return the connectionItem
     */
    public ConnectionItem getConnectionItem() {
        return this.connectionItem;
    }

    /**
     * Sets the connectionItem.
     *
     * @param connectionItem the connectionItem to set
     */
    public void setConnectionItem(ConnectionItem connectionItem) {
        this.connectionItem = connectionItem;
    }
    
    
}
