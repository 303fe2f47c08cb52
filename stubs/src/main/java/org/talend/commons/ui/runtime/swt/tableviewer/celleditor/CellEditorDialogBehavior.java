// Stand-in for the studio host: the dialog a text cell editor opens from its button.
package org.talend.commons.ui.runtime.swt.tableviewer.celleditor;

import org.talend.commons.ui.runtime.expressionbuilder.IExpressionBuilderDialogController;

public class CellEditorDialogBehavior {

    private IExpressionBuilderDialogController cellEditorDialog;

    public IExpressionBuilderDialogController getCellEditorDialog() {
        return cellEditorDialog;
    }

    public void setCellEditorDialog(IExpressionBuilderDialogController cellEditorDialog) {
        this.cellEditorDialog = cellEditorDialog;
    }
}
