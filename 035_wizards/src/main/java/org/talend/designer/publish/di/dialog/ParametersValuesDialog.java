package org.talend.designer.publish.di.dialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.talend.designer.core.model.utils.emf.talendfile.ContextParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;

/**
 * Lets the user override the values of the context parameters for the export. The parameters shown are the
 * given values followed by the results of an earlier run of the dialog; on OK the result is a new list of
 * parameters with the values typed, the given parameters are left as they were.
 */
public class ParametersValuesDialog extends Dialog {

    private final List<ContextParameterType> parameters = new ArrayList<ContextParameterType>();

    private final List<Text> valueTexts = new ArrayList<Text>();

    private List<ContextParameterType> contextResultValuesList;

    public ParametersValuesDialog(Shell parentShell, List<ContextParameterType> values,
            List<ContextParameterType> previousResults) {
        super(parentShell);
        if (values != null) {
            // References are copied; the given values come first, then the earlier results, and a
            // name present in both is shown twice.
            parameters.addAll(values);
        }
        if (previousResults != null) {
            parameters.addAll(previousResults);
        }
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText("Override parameter's values"); //$NON-NLS-1$
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite composite = (Composite) super.createDialogArea(parent);
        composite.setLayout(new GridLayout(2, false));
        for (ContextParameterType parameter : parameters) {
            Label label = new Label(composite, SWT.NONE);
            label.setText(parameter.getName());
            Text text = new Text(composite, SWT.BORDER);
            // A null value is shown as an empty field.
            text.setText(parameter.getValue() == null ? "" : parameter.getValue()); //$NON-NLS-1$
            text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            // valueTexts has one entry per parameter at the same index; okPressed relies on this
            // pairing.
            valueTexts.add(text);
        }
        return composite;
    }

    @Override
    protected void okPressed() {
        // Builds new parameters so the given ones are left unchanged; an empty field is stored as
        // "" rather than null.
        contextResultValuesList = new ArrayList<ContextParameterType>();
        for (int i = 0; i < parameters.size(); i++) {
            ContextParameterType result = TalendFileFactory.eINSTANCE.createContextParameterType();
            result.setName(parameters.get(i).getName());
            // Results keep the displayed order, given values first.
            result.setValue(valueTexts.get(i).getText());
            contextResultValuesList.add(result);
        }
        super.okPressed();
    }

    public List<ContextParameterType> getContextResultValuesList() {
        // Null until OK is pressed; Cancel leaves it null.
        return contextResultValuesList;
    }
}
