package org.talend.designer.jobtemplate.ui.wizard;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.talend.designer.jobtemplate.i18n.Messages;

/**
 * The first page of the template wizard: which template the job is made from. The kind of template (simple, for
 * joblets, for tables) is kept for the other pages to read.
 */
public class SetVarietyWizardPage extends WizardPage {

    /**
     * Kind values read back through getTemplateKind; no other kinds are defined here.
     */
    public static final int SIMPLE_Template = 0;

    public static final int JOBLET_Template = 1;

    public static final int Table_Template = 2;

    private static final String[] TEMPLATES = { "FileToTable", "TableToFile", "TableToTable" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    /**
     * Static, so one kind is shared by every instance of this page and kept until setTemplateKind
     * is called again.
     */
    private static int templateKind = SIMPLE_Template;

    private Combo templateCombo;

    public SetVarietyWizardPage() {
        super("SetVarietyWizardPage"); //$NON-NLS-1$
        setTitle(Messages.getString("SetVarietyWizardPage.title")); //$NON-NLS-1$
        setDescription(Messages.getString("SetVarietyWizardPage.description")); //$NON-NLS-1$
    }

    /** The kind of the template being built: SIMPLE_Template, JOBLET_Template or Table_Template. */
    public static int getTemplateKind() {
        return templateKind;
    }

    public static void setTemplateKind(int kind) {
        templateKind = kind;
    }

    @Override
    public void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        container.setLayout(new GridLayout(2, false));
        new Label(container, SWT.NONE).setText(Messages.getString("SetVarietyWizardPage.template")); //$NON-NLS-1$
        templateCombo = new Combo(container, SWT.READ_ONLY);
        templateCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        templateCombo.setItems(TEMPLATES);
        String current = ((NewJobWithTemplateWizard) getWizard()).getDestTemplate().getName();
        // When the wizard's current template is not in TEMPLATES, indexOf gives -1, which SWT's
        // select ignores, so nothing is selected.
        templateCombo.select(java.util.Arrays.asList(TEMPLATES).indexOf(current));
        // The combo is read-only, so the text passed to the wizard is always one of TEMPLATES.
        templateCombo.addListener(SWT.Selection, e -> ((NewJobWithTemplateWizard) getWizard()).setTemplate(templateCombo.getText()));
        setControl(container);
    }
}
