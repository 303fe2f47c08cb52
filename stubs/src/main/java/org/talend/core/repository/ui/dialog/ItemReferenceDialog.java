// Stand-in for the studio host: the dialog that lists the items that still use an item.
package org.talend.core.repository.ui.dialog;

import java.util.List;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.talend.core.repository.model.ItemReferenceBean;

public class ItemReferenceDialog extends Dialog {

    private final List<ItemReferenceBean> beans;

    public ItemReferenceDialog(Shell parentShell, List<ItemReferenceBean> beans) {
        super(parentShell);
        this.beans = beans;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        for (ItemReferenceBean bean : beans) {
            new Label(area, SWT.NONE).setText(bean.getItemName() + " <- " + bean.getReferenceItemName()); //$NON-NLS-1$
        }
        return area;
    }
}
