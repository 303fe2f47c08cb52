// Stand-in for the studio host: the schema editor dialog; the stand-in lists the schema's columns (name, type)
// for the user to confirm.
package org.talend.core.ui.metadata.dialog;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.process.INode;

public class MetadataDialog extends Dialog {

    private final IMetadataTable table;

    private String text;

    /**
     * The node and command stack are ignored here, so the dialog only lists the columns and edits
     * nothing, unlike the studio's schema editor.
     */
    public MetadataDialog(Shell parent, IMetadataTable table, INode node, CommandStack commandStack) {
        super(parent);
        this.table = table;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        if (text != null) {
            shell.setText(text);
        }
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        List columns = new List(area, SWT.BORDER | SWT.V_SCROLL);
        for (IMetadataColumn column : table.getListColumns()) {
            columns.add(column.getLabel() + " : " + column.getTalendType());
        }
        return area;
    }
}
