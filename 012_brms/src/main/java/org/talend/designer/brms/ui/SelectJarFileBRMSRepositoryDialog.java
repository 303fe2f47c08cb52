/*
 * Jar selection dialog for a stored BRMS repository connection; its URL and webapp fields are
 * prefilled from the connection rather than from a job node. createDialogArea lays out labelled
 * URL, webapp, user and password fields in two columns. Below them sits a row with a read-only jar
 * path, a class combo and a browse button, then a message label. The parent's addListeners and
 * updateStates wire and enable these widgets. The constructor sets isRepository and connectionItem
 * before the area is built, because the build reads the connection.
 */
package org.talend.designer.brms.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.talend.commons.ui.swt.formtools.LabelledText;
import org.talend.core.model.metadata.builder.connection.BRMSConnection;
import org.talend.core.model.properties.ConnectionItem;
import org.talend.core.model.utils.TalendTextUtils;
import org.talend.designer.brms.i18n.Messages;

public class SelectJarFileBRMSRepositoryDialog extends SelectJarFileDialog {

    @Override
    protected Control createDialogArea(Composite parent) {
        // Widgets go straight into the given parent, whose layout is replaced by two columns so
        // each LabelledText puts its label beside its field.
        Composite comParent = parent;
        GridLayout layout = new GridLayout(2, false);
        layout.makeColumnsEqualWidth = false;
        comParent.setLayout(layout);
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        comParent.setLayoutData(gridData);

        urlText = new LabelledText(comParent, Messages.getString("SelectJarFileDialog_DroolsWorkbenchURL")); //$NON-NLS-1$
        String url = ((BRMSConnection) connectionItem.getConnection()).getUrlName();
        // Only a stored value that contains a quote goes through TalendTextUtils.removeQuotes;
        // null, empty and unquoted values are set as they are.
        if (url != null && !"".equals(url)) { //$NON-NLS-1$
            if (url.contains("\"")) { //$NON-NLS-1$
                url = TalendTextUtils.removeQuotes(url);
            }
        }
        urlText.setText(url);

        tacWebappText = new LabelledText(comParent, Messages.getString("SelectJarFileDialog_tacWebapp")); //$NON-NLS-1$
        String tacWebappName = ((BRMSConnection) connectionItem.getConnection()).getTacWebappName();
        if (tacWebappName != null && !"".equals(tacWebappName)) { //$NON-NLS-1$
            if (tacWebappName.contains("\"")) { //$NON-NLS-1$
                tacWebappName = TalendTextUtils.removeQuotes(tacWebappName);
            }
        }
        tacWebappText.setText(tacWebappName);

        userNameText = new LabelledText(comParent, Messages.getString("SelectJarFileBRMSRepositoryDialog_userName")); //$NON-NLS-1$

        passText = new LabelledText(comParent, Messages.getString("SelectJarFileBRMSRepositoryDialog_password"), 1, SWT.PASSWORD | SWT.BORDER); //$NON-NLS-1$
         
        Composite com = new Composite(comParent, SWT.NONE);
        // This GridData object is already the parent's layout data, so setting its span to 2 also
        // changes the parent's data.
        gridData.horizontalSpan = 2;
        com.setLayout(new GridLayout(5, false));
        com.setLayoutData(gridData);

        // The text and the combo share this data, so each spans two of the five columns.
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 2;
        jarText = new Text(com, SWT.BORDER);
        jarText.setEditable(false);
        jarText.setLayoutData(gd);

        classCombo = new Combo(com, SWT.READ_ONLY);
        classCombo.setLayoutData(gd);

        jarBut = new Button(com, SWT.READ_ONLY);
        jarBut.setText("..."); //$NON-NLS-1$
        // The message area is created on the parent after the button row, so it appears below it.
        messLabel = createMessageArea(parent);
        messLabel.setForeground(new Color(Display.getDefault(), new RGB(255, 102, 102)));
        messLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // Listeners and widget states come from the parent class and are set up only after every
        // widget exists.
        addListeners();
        updateStates();
        return comParent;
    }

    public SelectJarFileBRMSRepositoryDialog(Shell parentShell, ConnectionItem connectionItem) {
        super(parentShell);
        this.isRepository = true;
        this.connectionItem = connectionItem;
        setTitle(Messages.getString("SelectJarFileBRMSRepositoryDialog_deploy_jar")); //$NON-NLS-1$ 
    }
}
