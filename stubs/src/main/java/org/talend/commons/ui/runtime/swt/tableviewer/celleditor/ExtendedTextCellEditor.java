// Stand-in for the studio host: a text cell editor that can open the expression builder with the variables in
// scope.
package org.talend.commons.ui.runtime.swt.tableviewer.celleditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;
import org.talend.commons.runtime.model.expressionbuilder.Variable;

public class ExtendedTextCellEditor extends TextCellEditor {

    private final CellEditorDialogBehavior behavior;

    private List<Variable> data = new ArrayList<>();

    private String ownerId;

    private String expressionType;

    public ExtendedTextCellEditor(Composite parent, CellEditorDialogBehavior behavior) {
        super(parent);
        this.behavior = behavior;
    }

    public CellEditorDialogBehavior getBehavior() {
        return behavior;
    }

    public List<Variable> getData() {
        return data;
    }

    public void setData(List<Variable> data) {
        this.data = data;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getExpressionType() {
        return expressionType;
    }

    public void setExpressionType(String expressionType) {
        this.expressionType = expressionType;
    }
}
