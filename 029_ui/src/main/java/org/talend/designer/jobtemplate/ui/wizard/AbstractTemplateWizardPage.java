package org.talend.designer.jobtemplate.ui.wizard;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.talend.designer.jobtemplate.template.IJobTemplate;

/**
 * The base of the pages of the template wizard: the page adds its fields, restores its values, and says whether
 * they are complete.
 */
public abstract class AbstractTemplateWizardPage extends WizardPage {

    protected AbstractTemplateWizardPage(String pageName) {
        super(pageName);
    }

    @Override
    public void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        // The fields must exist before values can be restored into them. Completeness is computed
        // last, so it reflects the restored values.
        addFields(container);
        restoreModelToWidgets();
        setControl(container);
        setPageComplete(checkFields());
    }

    protected abstract void addFields(Composite container);

    protected abstract boolean checkFields();

    protected abstract void restoreModelToWidgets();

    protected abstract void saveWidgetValues();

    /** The template the wizard builds the job from. */
    public IJobTemplate getDestTemplate() {
        // The cast holds only while this page belongs to a NewJobWithTemplateWizard; any other
        // wizard throws ClassCastException.
        return ((NewJobWithTemplateWizard) getWizard()).getDestTemplate();
    }
}
